package net.minecraftforge.common.extensions;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Forge 43 IForgeItem: Forge's per-stack item hooks (Item implements it). */
public interface IForgeItem {
    private Item self() {
        return (Item) this;
    }

    /** Whether stacks of this item take damage: by default the item's canBeDepleted (maxDamage &gt; 0). */
    default boolean isDamageable(ItemStack stack) {
        return self().m_41465_();
    }
}
