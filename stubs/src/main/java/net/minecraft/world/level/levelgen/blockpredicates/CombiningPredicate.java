package net.minecraft.world.level.levelgen.blockpredicates;

import java.util.List;

/** Stand-in for Minecraft 1.19.2 CombiningPredicate: a predicate over a list of child predicates. */
abstract class CombiningPredicate implements BlockPredicate {
    /** predicates */
    protected final List<BlockPredicate> f_190453_;

    protected CombiningPredicate(List<BlockPredicate> predicates) {
        this.f_190453_ = predicates;
    }
}
