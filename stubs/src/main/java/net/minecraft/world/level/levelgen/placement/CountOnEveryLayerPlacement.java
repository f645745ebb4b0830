package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Stand-in for Minecraft 1.19.2 CountOnEveryLayerPlacement: for layer 0, 1, 2, ... draws {@code count} columns of
 * the chunk and keeps, in each, the top of the layer-th solid run below the surface; stops at the first layer
 * where no column has one.
 */
public class CountOnEveryLayerPlacement extends PlacementModifier {
    /** count */
    private final IntProvider f_191600_;

    public CountOnEveryLayerPlacement(IntProvider count) {
        this.f_191600_ = count;
    }

    /** getPositions */
    @Override
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos origin) {
        Stream.Builder<BlockPos> out = Stream.builder();
        int layer = 0;
        boolean found;
        do {
            found = false;
            for (int i = 0; i < f_191600_.m_214085_(random); i++) {
                int x = random.m_188503_(16) + origin.m_123341_();
                int z = random.m_188503_(16) + origin.m_123343_();
                int y = context.m_191824_(Heightmap.Types.MOTION_BLOCKING, x, z);
                int ground = m_191612_(context, x, y, z, layer);
                if (ground != Integer.MAX_VALUE) {
                    out.add(new BlockPos(x, ground, z));
                    found = true;
                }
            }
            layer++;
        } while (found);
        return out.build();
    }

    /** Test hook: how many times findOnGroundYPosition ran (the per-layer column scan). */
    public static final java.util.concurrent.atomic.AtomicLong SCAN_CALLS = new java.util.concurrent.atomic.AtomicLong();

    /**
     * findOnGroundYPosition(context, x, y, z, layer): walking down from y, the y just above the layer-th
     * non-empty, non-bedrock block lying under an empty one; Integer.MAX_VALUE when there is none.
     */
    private static int m_191612_(PlacementContext context, int x, int y, int z, int layer) {
        SCAN_CALLS.incrementAndGet();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        BlockState above = context.m_191828_(pos);
        int seen = 0;
        for (int yy = y; yy >= context.m_191830_() + 1; yy--) {
            pos.m_142448_(yy - 1);
            BlockState state = context.m_191828_(pos);
            if (!m_191608_(state) && m_191608_(above) && !state.m_60713_(Blocks.f_50752_)) {
                if (seen == layer) return yy;
                seen++;
            }
            above = state;
        }
        return Integer.MAX_VALUE;
    }

    /** isEmpty: air, water or lava */
    private static boolean m_191608_(BlockState state) {
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_);
    }
}
