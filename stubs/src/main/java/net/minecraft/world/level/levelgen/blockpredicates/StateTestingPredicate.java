package net.minecraft.world.level.levelgen.blockpredicates;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 StateTestingPredicate: tests the block state at an offset from the position. */
public abstract class StateTestingPredicate implements BlockPredicate {
    /** offset */
    protected final Vec3i f_190545_;

    protected StateTestingPredicate(Vec3i offset) {
        this.f_190545_ = offset;
    }

    @Override
    public boolean test(WorldGenLevel level, BlockPos pos) {
        return test(level.m_8055_(pos.m_121955_(f_190545_)));
    }

    /** test(state): the check on the state found at the offset */
    protected abstract boolean test(BlockState state);
}
