package net.minecraft.world.level.levelgen.blockpredicates;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

/** Stand-in for Minecraft 1.19.2 TrueBlockPredicate: always true (one shared instance). */
class TrueBlockPredicate implements BlockPredicate {
    static final TrueBlockPredicate INSTANCE = new TrueBlockPredicate();

    private TrueBlockPredicate() {}

    @Override
    public boolean test(WorldGenLevel level, BlockPos pos) { return true; }
}
