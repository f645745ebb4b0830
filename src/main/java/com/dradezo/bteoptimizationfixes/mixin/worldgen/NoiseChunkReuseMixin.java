/*
 * Wraps NoiseChunk creation with two injections that share a cache keyed by RandomState and chunk
 * position. At entry, a cache hit cancels the method and returns the cached chunk. A miss opens a
 * timing detail and lets the original body run. At return, the timing detail is closed, the
 * creation is counted and the new chunk is stored. Only calls whose blender is the empty singleton
 * read or write the cache.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;
import com.dradezo.bteoptimizationfixes.worldgen.NoiseChunkCache;
import com.dradezo.bteoptimizationfixes.worldgen.WorldgenOpt;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reutiliza el NoiseChunk ya creado para el mismo {@code RandomState} y chunk
 * (ver {@link NoiseChunkCache}), solo para chunks vanilla ({@code Blender.empty}):
 * con otro blender el árbol difiere.
 */
@Mixin(value = NoiseBasedChunkGenerator.class, remap = false)
public abstract class NoiseChunkReuseMixin {

    @Inject(method = "m_224256_", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$reuse(ChunkAccess chunk, StructureManager structureManager,
                              Blender blender, RandomState randomState,
                              CallbackInfoReturnable<NoiseChunk> cir) {
        // Identity check against the empty blender singleton; any other blender skips the cache
        // both for lookup and for storing.
        if (WorldgenOpt.enabled && blender == Blender.m_190153_()) {
            NoiseChunk cached = NoiseChunkCache.get(randomState, chunk.m_7697_());
            if (cached != null) {
                WorldgenOpt.NOISECHUNKS_REUSED.increment();
                // Setting the return value cancels the original body, and the RETURN injection
                // below does not run for this call, so no timing detail is opened on this path.
                cir.setReturnValue(cached);
                return;
            }
        }
        // Opened only on a miss; closed by bteopt$store, which keeps start and end paired.
        GenTiming.detailStart("Crear el NoiseChunk");
    }

    @Inject(method = "m_224256_", at = @At("RETURN"), remap = false)
    private void bteopt$store(ChunkAccess chunk, StructureManager structureManager,
                              Blender blender, RandomState randomState,
                              CallbackInfoReturnable<NoiseChunk> cir) {
        GenTiming.end();
        // Counts only chunks actually built, since reused chunks return before reaching this
        // injection.
        WorldgenOpt.NOISECHUNKS_CREATED.increment();
        // Null results are never stored, so a lookup never hands back null as a hit.
        if (WorldgenOpt.enabled && blender == Blender.m_190153_() && cir.getReturnValue() != null) {
            NoiseChunkCache.put(randomState, chunk.m_7697_(), cir.getReturnValue());
        }
    }
}
