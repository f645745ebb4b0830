package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft 1.19.2 BlockTags: vanilla block tag keys, bound to their vanilla contents. */
public final class BlockTags {
    /** WITHER_SUMMON_BASE_BLOCKS: soul sand and soul soil */
    public static final TagKey<Block> f_13071_ = create("wither_summon_base_blocks").bind(Blocks.f_50135_, Blocks.f_50136_);

    private BlockTags() {
    }

    private static TagKey<Block> create(String path) {
        return TagKey.m_203882_(Registry.f_122901_, new ResourceLocation(path));
    }
}
