package net.minecraft.world.level.levelgen.blockpredicates;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

/** Stand-in for Minecraft 1.19.2 NotPredicate: the negation of an inner predicate. */
class NotPredicate implements BlockPredicate {
    /** predicate */
    private final BlockPredicate f_190506_;

    NotPredicate(BlockPredicate predicate) {
        this.f_190506_ = predicate;
    }

    @Override
    public boolean test(WorldGenLevel level, BlockPos pos) { return !f_190506_.test(level, pos); }
}
