/*
 * Times each call of the PlacedFeature method as one feature in GenTiming. The block is opened at
 * entry, keyed by this instance, and closed at return, and the result is left unchanged.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;

import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mide cada {@code PlacedFeature.m_226368_} como una feature en {@code GenTiming},
 * abriéndola al entrar y cerrándola al retornar.
 */
@Mixin(value = PlacedFeature.class, remap = false)
public abstract class PlacedFeatureTimingMixin {

    @Inject(method = "m_226368_", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfoReturnable<Boolean> cir) {
        // The PlacedFeature instance itself is what GenTiming receives to identify the feature.
        GenTiming.featureStart(this);
    }

    @Inject(method = "m_226368_", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfoReturnable<Boolean> cir) {
        // Only reached on a normal return; an exception leaves the feature block open.
        GenTiming.end();
    }
}
