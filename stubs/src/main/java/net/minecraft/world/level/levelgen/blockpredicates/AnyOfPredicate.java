package net.minecraft.world.level.levelgen.blockpredicates;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

/** Stand-in for Minecraft 1.19.2 AnyOfPredicate: true when any child holds. */
class AnyOfPredicate extends CombiningPredicate {
    AnyOfPredicate(List<BlockPredicate> predicates) {
        super(predicates);
    }

    @Override
    public boolean test(WorldGenLevel level, BlockPos pos) {
        for (BlockPredicate p : f_190453_) {
            if (p.test(level, pos)) return true;
        }
        return false;
    }
}
