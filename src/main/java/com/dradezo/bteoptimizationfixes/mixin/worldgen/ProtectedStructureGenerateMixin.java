/*
 * Hooks a new-world structure generation attempt with two injections that pass data through the
 * thread-local TRY_GENERATE. At entry, a Pending holding the entry's structure and a context built
 * from this generator and the call's arguments is stored. The validity check on the computed
 * StructureStart is then redirected. Invalid starts stay invalid. A valid start takes and clears
 * the Pending, and is reported invalid if ProtectedStructureSpacing.isBlocked says so.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.compat.protectyourstructures.ProtectedStructureSpacing;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Punto de generación de estructuras de mundo nuevo: {@code ChunkGenerator.m_223104_}.
 *
 * <p>Tras calcular el {@link StructureStart}, si es válido lo descarta cuando
 * {@link ProtectedStructureSpacing} lo bloquea por estar demasiado cerca de una
 * estructura protegida.
 */
@Mixin(value = ChunkGenerator.class, remap = false)
public abstract class ProtectedStructureGenerateMixin {

    /** Recuerda qué estructura está siendo intentada para aplicar su spacing protegido. */
    @Inject(method = "m_223104_", at = @At("HEAD"), remap = false)
    private void bteopt$rememberStructure(StructureSet.StructureSelectionEntry entry,
            StructureManager structureManager, RegistryAccess registryAccess, RandomState randomState,
            StructureTemplateManager templateManager, long seed, ChunkAccess chunk, ChunkPos chunkPos,
            SectionPos sectionPos, CallbackInfoReturnable<Boolean> cir) {
        // Set on every attempt, replacing any Pending left on this thread by an earlier call.
        ProtectedStructureSpacing.TRY_GENERATE.set(new ProtectedStructureSpacing.Pending(
                entry.f_210026_().m_203334_(),
                new ProtectedStructureSpacing.Context(registryAccess, (ChunkGenerator) (Object) this,
                        randomState, templateManager, chunk, seed)));
    }

    /**
     * Replaces the call to the start's validity check inside the generation method with the method
     * below.
     */
    @Redirect(method = "m_223104_",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/levelgen/structure/StructureStart;m_73603_()Z",
                     remap = false),
            remap = false)
    private boolean bteopt$skipNextToProtected(StructureStart structureStart) {
        // An invalid start returns early without touching TRY_GENERATE; the stored Pending stays
        // until the next entry overwrites it.
        if (!structureStart.m_73603_()) return false;
        ProtectedStructureSpacing.Pending pending = ProtectedStructureSpacing.TRY_GENERATE.get();
        // Cleared before the check so a later call on the same thread cannot reuse this structure
        // and context.
        ProtectedStructureSpacing.TRY_GENERATE.remove();
        // Without a Pending, the original answer (valid) is kept.
        if (pending == null) return true;
        // The piece data is passed as a method reference, so it is only read if isBlocked invokes
        // it.
        return !ProtectedStructureSpacing.isBlocked(pending.structure(), structureStart.m_163625_(),
                structureStart::m_73601_, pending.context());
    }
}
