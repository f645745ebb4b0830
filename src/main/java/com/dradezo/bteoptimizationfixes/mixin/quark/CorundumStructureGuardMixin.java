/*
 * Skips Quark's underground-style consume step for any position that falls inside a structure
 * bounding box. The boxes come from CorundumStructureGuard.boxesFor, and each Context instance
 * keeps only the list for the last chunk key it saw. Consecutive positions in the same chunk
 * therefore reuse one lookup.
 */
package com.dradezo.bteoptimizationfixes.mixin.quark;

import com.dradezo.bteoptimizationfixes.compat.quark.CorundumStructureGuard;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Omite {@code consume} del {@code UndergroundStyleGenerator} de Quark para posiciones dentro de
 * cajas de estructuras. Las cajas se cachean por chunk.
 */
@Pseudo
@Mixin(targets = "vazkii.quark.content.world.undergroundstyle.base.UndergroundStyleGenerator$Context", remap = false)
public abstract class CorundumStructureGuardMixin {

    @Shadow(remap = false)
    @Final
    public WorldGenRegion world;

    /**
     * Long.MIN_VALUE means no key is stored yet. Together with the null check on bteopt$boxes,
     * this forces a fetch on the first call.
     */
    @Unique
    private long bteopt$chunk = Long.MIN_VALUE;

    /**
     * Holds the boxes for the key in bteopt$chunk. Only one key's list is kept, so alternating
     * between two chunks refetches every time.
     */
    @Unique
    private List<BoundingBox> bteopt$boxes;

    @Inject(method = "consume", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$skipInsideStructures(BlockPos pos, double noise, CallbackInfo ci) {
        // cx and cz are derived from pos and packed into a single long key, which both selects the
        // cache entry and is passed on to boxesFor.
        int cx = SectionPos.m_123171_(pos.m_123341_());
        int cz = SectionPos.m_123171_(pos.m_123343_());
        long key = ChunkPos.m_45589_(cx, cz);
        // Refetches when nothing is cached yet or when the key differs from the stored one.
        if (bteopt$boxes == null || bteopt$chunk != key) {
            bteopt$boxes = CorundumStructureGuard.boxesFor(world, cx, cz);
            bteopt$chunk = key;
        }
        // The isEmpty test skips the containment check when the chunk has no boxes. Cancelling at
        // HEAD drops the whole consume call for this position.
        if (!bteopt$boxes.isEmpty() && CorundumStructureGuard.inside(bteopt$boxes, pos)) {
            ci.cancel();
        }
    }
}
