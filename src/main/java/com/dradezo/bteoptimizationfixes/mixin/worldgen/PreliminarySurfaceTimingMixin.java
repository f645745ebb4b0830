/*
 * Wraps NoiseChunk's preliminary surface height method in a GenTiming detail block that opens at
 * entry and closes at return, without touching its result.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;

import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mide el cálculo de la altura preliminar de la superficie en {@link NoiseChunk}.
 */
@Mixin(value = NoiseChunk.class, remap = false)
public abstract class PreliminarySurfaceTimingMixin {

    @Inject(method = "m_198249_", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfoReturnable<Integer> cir) {
        GenTiming.detailStart("Altura preliminar de la superficie");
    }

    @Inject(method = "m_198249_", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfoReturnable<Integer> cir) {
        // Closes the block opened at entry; an exception skips this, so the block stays open.
        GenTiming.end();
    }
}
