package net.minecraft.world.level.levelgen.blockpredicates;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

/** Stand-in for Minecraft 1.19.2 BlockPredicate: a test on the block at a position of a generation level. */
public interface BlockPredicate extends BiPredicate<WorldGenLevel, BlockPos> {
    /** alwaysTrue: the shared instance */
    static BlockPredicate m_190435_() { return TrueBlockPredicate.INSTANCE; }

    /** Test/host: the negation of a predicate (NotPredicate). */
    static BlockPredicate not(BlockPredicate predicate) { return new NotPredicate(predicate); }

    /** Test/host: true when every predicate holds (AllOfPredicate). */
    static BlockPredicate allOf(List<BlockPredicate> predicates) { return new AllOfPredicate(predicates); }

    /** Test/host: true when any predicate holds (AnyOfPredicate). */
    static BlockPredicate anyOf(List<BlockPredicate> predicates) { return new AnyOfPredicate(predicates); }
}
