package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

/**
 * Stand-in for Minecraft 1.19.2 EnvironmentScanPlacement: steps from the origin in one direction, at most maxSteps
 * times while the allowed condition holds, and gives the first position where the target condition holds.
 */
public class EnvironmentScanPlacement extends PlacementModifier {
    /** directionOfSearch */
    private final Direction f_191639_;
    /** targetCondition */
    private final BlockPredicate f_191640_;
    /** allowedSearchCondition */
    private final BlockPredicate f_191641_;
    /** maxSteps */
    private final int f_191642_;

    public EnvironmentScanPlacement(Direction direction, BlockPredicate target, BlockPredicate allowed, int maxSteps) {
        this.f_191639_ = direction;
        this.f_191640_ = target;
        this.f_191641_ = allowed;
        this.f_191642_ = maxSteps;
    }

    /** getPositions: the found position, or nothing */
    @Override
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos origin) {
        WorldGenLevel level = context.m_191831_();
        BlockPos.MutableBlockPos pos = origin.m_122032_();
        if (!f_191641_.test(level, pos)) return Stream.of();
        for (int i = 0; i < f_191642_; i++) {
            if (f_191640_.test(level, pos)) return Stream.of(pos);
            pos.m_122173_(f_191639_);
            if (level.m_151562_(pos.m_123342_())) return Stream.of();
            if (!f_191641_.test(level, pos)) break;
        }
        return f_191640_.test(level, pos) ? Stream.of(pos) : Stream.of();
    }
}
