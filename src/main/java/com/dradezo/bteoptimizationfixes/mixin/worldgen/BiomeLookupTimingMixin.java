/*
 * Brackets every BiomeManager m_204214_ call with GenTiming.biomeStart and biomeEnd, so the time
 * spent resolving biomes adds up into one total.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Totaliza el tiempo dedicado a resolver biomas en {@link BiomeManager}.
 */
@Mixin(value = BiomeManager.class, remap = false)
public abstract class BiomeLookupTimingMixin {

    /**
     * Fires at the start of every call; deciding whether and how each call is counted is left to
     * GenTiming.
     */
    @Inject(method = "m_204214_", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfoReturnable<Holder<Biome>> cir) {
        GenTiming.biomeStart();
    }

    /**
     * Runs before each normal return. If the method throws, biomeEnd is not called.
     */
    @Inject(method = "m_204214_", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfoReturnable<Holder<Biome>> cir) {
        GenTiming.biomeEnd();
    }
}
