/*
 * Hooks the return of a structure start's m_226850_ method and hands the level, the start's
 * shadowed structure and ChunkPos, and the chunk box and chunk position it was called with to
 * MimicTemplateChests.afterPlaceInChunk. Because the hook sits at RETURN, that call always runs
 * after the original method body has finished for the chunk.
 */
package com.dradezo.bteoptimizationfixes.mixin.mimic;

import com.dradezo.bteoptimizationfixes.compat.mimic.MimicTemplateChests;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs after a structure start has placed its pieces in a chunk, so the whole structure's
 * pieces in that chunk are seen at once.
 */
@Mixin(value = StructureStart.class, remap = false)
public abstract class MimicTemplateChestsMixin {
    /**
     * The start's structure, read only and passed on unchanged.
     */
    @Shadow(remap = false)
    @Final
    private Structure f_226844_;

    /**
     * The start's own chunk position, kept apart from the chunkPos argument of the hooked call;
     * both are passed on.
     */
    @Shadow(remap = false)
    @Final
    private ChunkPos f_163592_;

    /**
     * Hooks only a normal return, so if the original method throws, the callee is not reached.
     */
    @Inject(method = "m_226850_", at = @At("RETURN"), remap = false)
    private void bteopt$mimicTemplateChests(WorldGenLevel level, StructureManager structureManager,
            ChunkGenerator generator, RandomSource random, BoundingBox chunkBox,
            ChunkPos chunkPos, CallbackInfo ci) {
        MimicTemplateChests.afterPlaceInChunk(level, f_226844_, f_163592_, chunkBox, chunkPos);
    }
}
