package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Stand-in for Forge 43 ForgeRegistries: the registries the mod looks ids up in. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS =
            new ForgeRegistry<>(ResourceKey.<Block>m_135788_(new ResourceLocation("block")));
    /** Writes through to the vanilla Registry.ITEM (f_122827_), so its tags see the same items. */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registry.f_122827_, () -> net.minecraft.world.item.Items.f_41852_);
    /** Not defaulted: getValue of an unknown id is null. */
    public static final IForgeRegistry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENTS =
            new ForgeRegistry<>(ResourceKey.<net.minecraft.world.item.enchantment.Enchantment>m_135788_(new ResourceLocation("enchantment")));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>(ResourceKey.<EntityType<?>>m_135788_(new ResourceLocation("entity_type")));
    public static final IForgeRegistry<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURES =
            new ForgeRegistry<>(ResourceKey.<net.minecraft.world.level.levelgen.feature.Feature<?>>m_135788_(new ResourceLocation("worldgen/feature")));
}
