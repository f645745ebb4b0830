/*
 * Replaces the End island density function's compute method so each cell column's island height
 * comes from a per-instance cache before the original height routine is called. With the
 * optimization flag off, the original routine runs on every call. With it on, a NaN from the cache
 * means a miss, so the height is computed and stored. In verify mode a hit is recomputed, counted
 * and compared bit for bit, and the recomputed value wins. Every path ends in the same scaling of
 * height to density.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.worldgen.PureValueCaches;
import com.dradezo.bteoptimizationfixes.worldgen.WorldgenOpt;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Cachea la altura de isla del End por columna de celda ({@code /8} en cada eje,
 * misma clave que vanilla).
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.DensityFunctions$EndIslandDensityFunction", remap = false)
public abstract class EndIslandCacheMixin {

    @Shadow(remap = false) @Final private SimplexNoise f_208627_;

    @Shadow(remap = false)
    private static float m_224062_(SimplexNoise noise, int x, int z) {
        throw new AssertionError();
    }

    /**
     * One cache per density function instance, so heights from different noise instances never
     * share entries; a NaN read from it is treated as "not stored".
     */
    @Unique private final PureValueCaches.EndIslandHeights bteopt$heights = new PureValueCaches.EndIslandHeights();

    /**
     * @reason Cache con fallback exacto + modo VERIFY contra el cálculo original.
     */
    @Overwrite(remap = false)
    public double m_207386_(DensityFunction.FunctionContext context) {
        // Integer division truncates toward zero, so blocks 7 and -7 both map to cell 0 here, the
        // same key the original routine receives.
        int x = context.m_207115_() / 8;
        int z = context.m_207113_() / 8;
        float height;
        if (!WorldgenOpt.enabled) {
            height = m_224062_(this.f_208627_, x, z);
        } else {
            height = bteopt$heights.get(x, z);
            // NaN is the miss marker; it must be tested with isNaN because NaN never equals
            // itself.
            if (Float.isNaN(height)) {
                height = m_224062_(this.f_208627_, x, z);
                bteopt$heights.put(x, z, height);
            } else if (WorldgenOpt.verify) {
                float slow = m_224062_(this.f_208627_, x, z);
                WorldgenOpt.ISLANDS_VERIFIED.increment();
                // Comparing raw bits tells -0.0 from 0.0, which == would treat as equal.
                if (Float.floatToRawIntBits(slow) != Float.floatToRawIntBits(height)) {
                    WorldgenOpt.ISLANDS_MISMATCH.increment();
                    WorldgenOpt.mismatch("altura de isla distinta en " + x + ", " + z
                            + ": cach\u00e9 " + height + ", vanilla " + slow);
                }
                // In verify mode the returned value is always the recomputed one, so a bad cache
                // entry is reported but cannot change terrain.
                height = slow;
            }
        }
        // Example: a height of 72 gives (72 - 8) / 128 = 0.5.
        return (height - 8.0) / 128.0;
    }
}
