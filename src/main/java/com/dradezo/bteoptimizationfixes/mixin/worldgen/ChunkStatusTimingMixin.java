/*
 * Times each ChunkStatus m_223279_ call. It passes the status instance to GenTiming.statusStart so
 * the time is attributed to that status, then closes the section with GenTiming.end.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;

import net.minecraft.world.level.chunk.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mide cada paso de generación de {@link ChunkStatus} ({@code m_223279_}) y lo atribuye a su estado.
 */
@Mixin(value = ChunkStatus.class, remap = false)
public abstract class ChunkStatusTimingMixin {

    /**
     * At runtime, this is the ChunkStatus object whose step is running.
     */
    @Inject(method = "m_223279_", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfoReturnable<?> cir) {
        GenTiming.statusStart(this);
    }

    /**
     * The wildcard CallbackInfoReturnable<?> accepts whatever return type the method has.
     */
    @Inject(method = "m_223279_", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfoReturnable<?> cir) {
        GenTiming.end();
    }
}
