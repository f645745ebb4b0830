package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 LevelWriter: sets block states. */
public interface LevelWriter {
    /** setBlock(pos, state, flags) */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
