/*
 * Times terrain noise filling as an "other" block in GenTiming, opened at method entry and closed
 * at return. After closing, the returned chunk is handed to WorldgenOpt.recordNoiseHash.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;
import com.dradezo.bteoptimizationfixes.worldgen.WorldgenOpt;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mide el relleno del terreno (noise) y registra en {@link WorldgenOpt} el hash del
 * chunk resultante.
 */
@Mixin(value = NoiseBasedChunkGenerator.class, remap = false)
public abstract class NoiseFillTimingMixin {

    @Inject(method = "m_224284_", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfoReturnable<ChunkAccess> cir) {
        GenTiming.otherStart("Relleno del terreno (noise)");
    }

    @Inject(method = "m_224284_", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfoReturnable<ChunkAccess> cir) {
        GenTiming.end();
        // Because this follows end(), the hashing time falls outside the measured span.
        WorldgenOpt.recordNoiseHash(cir.getReturnValue());
    }
}
