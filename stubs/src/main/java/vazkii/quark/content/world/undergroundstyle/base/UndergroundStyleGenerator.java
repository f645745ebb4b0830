package vazkii.quark.content.world.undergroundstyle.base;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import vazkii.quark.base.world.generator.Generator;

/**
 * Stand-in for Quark UndergroundStyleGenerator: turns the stone of a cave area into a style block (Corundum etc.).
 * Each chunk run builds a {@link Context} and feeds it every position of a sphere around a random centre.
 */
public class UndergroundStyleGenerator extends Generator {
    private final BlockState style;
    private final int radius;

    public UndergroundStyleGenerator(BlockState style, int radius) {
        this.style = style;
        this.radius = radius;
    }

    @Override
    public void generateChunk(WorldGenRegion world, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        BlockPos centre = new BlockPos(pos.m_123341_() + random.m_188503_(16),
                world.m_141937_() + 8 + random.m_188503_(48), pos.m_123343_() + random.m_188503_(16));
        Context context = new Context(world, centre, style);
        for (int dx = -radius; dx <= radius; dx++)
            for (int dy = -radius; dy <= radius; dy++)
                for (int dz = -radius; dz <= radius; dz++) {
                    double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (d <= radius) context.consume(centre.m_7918_(dx, dy, dz), d / radius);
                }
    }

    /** Stand-in for UndergroundStyleGenerator$Context: one style area being written into a region. */
    public static class Context {
        public final WorldGenRegion world;
        public final BlockPos source;
        private final BlockState style;
        /** How many positions consume() has worked on. */
        public int consumed;

        public Context(WorldGenRegion world, BlockPos source, BlockState style) {
            this.world = world;
            this.source = source;
            this.style = style;
        }

        /** Turns stone at {@code pos} into the style block (positions outside the region's chunks are skipped). */
        public void consume(BlockPos pos, double noise) {
            consumed++;
            if (!world.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) return;
            if (world.m_8055_(pos).m_60713_(Blocks.f_50069_)) {
                world.m_7731_(pos, style, 2);
            }
        }
    }
}
