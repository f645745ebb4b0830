package net.minecraft.world.level;

import net.minecraft.world.level.block.Block;
import net.minecraft.util.RandomSource;
import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft 1.19.2 LevelAccessor: a level that can be read and written. */
public interface LevelAccessor extends LevelReader, LevelWriter {

    /** scheduleTick(pos, block, delay) */
    default void m_186460_(BlockPos pos, Block block, int delay) {
        throw new UnsupportedOperationException(getClass().getName() + " cannot schedule ticks");
    }

    /** getRandom */
    default RandomSource m_213780_() {
        throw new UnsupportedOperationException(getClass().getName() + " has no random");
    }
}
