/*
 * Makes BiomeManager implement BiomeManagerAccess. Other code can then cast a BiomeManager to that
 * interface and read its two private final fields directly.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.worldgen.BiomeManagerAccess;

import net.minecraft.world.level.biome.BiomeManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Expone la fuente de biomas y la semilla de zoom privadas de {@link BiomeManager}.
 */
@Mixin(value = BiomeManager.class, remap = false)
public abstract class BiomeManagerAccessMixin implements BiomeManagerAccess {

    /**
     * The field is bound by its literal name. With remap = false, the name must match the runtime
     * field exactly.
     */
    @Shadow(remap = false)
    @Final
    private BiomeManager.NoiseBiomeSource f_47862_;

    @Shadow(remap = false)
    @Final
    private long f_47863_;

    /**
     * Returns the stored reference itself, not a copy.
     */
    @Override
    public BiomeManager.NoiseBiomeSource bteopt$getNoiseBiomeSource() {
        return f_47862_;
    }

    @Override
    public long bteopt$getBiomeZoomSeed() {
        return f_47863_;
    }
}
