package net.minecraft.world.level;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 BlockGetter: reads block states by position within a height range. */
public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity: null where there is none */
    default BlockEntity m_7702_(BlockPos pos) { return null; }
}
