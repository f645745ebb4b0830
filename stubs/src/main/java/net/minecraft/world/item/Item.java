package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft 1.19.2 Item: an item type (its id lives in ForgeRegistries.ITEMS). */
public class Item implements net.minecraft.world.level.ItemLike, net.minecraftforge.common.extensions.IForgeItem {
    /** maxDamage: assigned in the constructor (not a constant), so a mixin may rewrite it. */
    private final int f_41371_;

    public Item() {
        this(new Properties());
    }

    public Item(Properties properties) {
        this.f_41371_ = properties.durability;
    }

    /** Stand-in for Minecraft 1.19.2 Item.Properties: the settings an item is built from. */
    public static class Properties {
        int durability;

        /** durability: max damage (0 = cannot be damaged) */
        public Properties m_41503_(int maxDamage) {
            this.durability = maxDamage;
            return this;
        }
    }

    /** asItem */
    @Override public Item m_5456_() { return this; }

    /** canBeDepleted: maxDamage &gt; 0, read at call time */
    public boolean m_41465_() { return f_41371_ > 0; }

    @Override public String toString() { return "Item{" + ForgeRegistries.ITEMS.getKey(this) + "}"; }

    /** use: a right click with this item in hand; plain items do nothing (PASS with the held stack) */
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return new net.minecraft.world.InteractionResultHolder<>(net.minecraft.world.InteractionResult.PASS, player.m_21120_(hand));
    }
}
