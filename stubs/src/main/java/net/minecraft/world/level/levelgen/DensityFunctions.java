package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/** Stand-in for Minecraft 1.19.2 DensityFunctions: only the End islands function. */
public final class DensityFunctions {
    private DensityFunctions() {}

    /**
     * Stand-in for DensityFunctions.EndIslandDensityFunction: the End terrain. Per 8-block cell column, an island
     * height: the main island falls off with distance from the origin; outer islands rise where the noise is low.
     * (Protected in Minecraft; public here so a test can build one.)
     */
    public static final class EndIslandDensityFunction implements DensityFunction {
        /** islandNoise */
        private final SimplexNoise f_208627_;

        public EndIslandDensityFunction(long seed) {
            this.f_208627_ = new SimplexNoise(new LegacyRandomSource(seed));
        }

        /** Test hook: how many times getHeightValue ran (the plain work a cache saves). */
        public static final java.util.concurrent.atomic.AtomicLong HEIGHT_CALLS = new java.util.concurrent.atomic.AtomicLong();

        /** getHeightValue(noise, cellX, cellZ): island height of an 8-block cell column, in [-100, 80] */
        private static float m_224062_(SimplexNoise noise, int x, int z) {
            HEIGHT_CALLS.incrementAndGet();
            float h = 100.0F - (float) Math.sqrt((float) x * x + (float) z * z) * 8.0F;
            int gx = Math.floorDiv(x, 16), gz = Math.floorDiv(z, 16);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int cx = (gx + dx) * 16 + 8, cz = (gz + dz) * 16 + 8;
                    if ((long) cx * cx + (long) cz * cz < 4096L) continue;
                    double n = noise.m_75464_(cx / 16.0, cz / 16.0);
                    if (n < -0.3) {
                        float radius = (float) (-n * 12.0);
                        float d = (float) Math.sqrt((float) (x - cx) * (x - cx) + (float) (z - cz) * (z - cz));
                        h = Math.max(h, 80.0F - d * 80.0F / radius);
                    }
                }
            }
            return Math.max(-100.0F, Math.min(80.0F, h));
        }

        /** compute(context): (height of the context's 8-block cell column - 8) / 128 */
        @Override
        public double m_207386_(DensityFunction.FunctionContext context) {
            return (m_224062_(f_208627_, context.m_207115_() / 8, context.m_207113_() / 8) - 8.0) / 128.0;
        }
    }
}
