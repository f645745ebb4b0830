/*
 * Hooks structure locating in StructureCheck with two injections joined by the thread-local
 * LOCATE. At entry, a Pending holding the structure and a context built from StructureCheck's own
 * fields is stored. Each Optional.isPresent call in the target is then redirected. Empty stubs
 * still report absent. A present stub takes and clears the Pending, and counts as absent if
 * ProtectedStructureSpacing.isBlocked says it sits too close to a protected structure.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.compat.protectyourstructures.ProtectedStructureSpacing;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheck;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Punto de localización de estructuras: {@code StructureCheck.m_226755_}.
 *
 * <p>Tras una localización exitosa, el inicio encontrado es válido salvo que
 * {@link ProtectedStructureSpacing} lo bloquee por estar demasiado cerca de una
 * estructura protegida.
 */
@Mixin(value = StructureCheck.class, remap = false)
public abstract class ProtectedStructureLocateMixin {

    /**
     * Shadowed fields supply the registry, generator, random state, template manager, height
     * accessor and seed for the context.
     */
    @Shadow(remap = false) @Final private RegistryAccess f_197238_;
    @Shadow(remap = false) @Final private ChunkGenerator f_197242_;
    @Shadow(remap = false) @Final private RandomState f_226710_;
    @Shadow(remap = false) @Final private StructureTemplateManager f_226709_;
    @Shadow(remap = false) @Final private LevelHeightAccessor f_197243_;
    @Shadow(remap = false) @Final private long f_197245_;

    /** Recuerda qué estructura está siendo localizada para aplicar su spacing protegido. */
    @Inject(method = "m_226755_", at = @At("HEAD"), remap = false)
    private void bteopt$rememberStructure(ChunkPos chunkPos, Structure structure,
            CallbackInfoReturnable<Boolean> cir) {
        // Replaces any Pending left on this thread by an earlier locate call.
        ProtectedStructureSpacing.LOCATE.set(new ProtectedStructureSpacing.Pending(structure,
                new ProtectedStructureSpacing.Context(f_197238_, f_197242_, f_226710_,
                        f_226709_, f_197243_, f_197245_)));
    }

    /**
     * Without an ordinal, this redirect applies to every Optional.isPresent call in the target
     * method.
     */
    @Redirect(method = "m_226755_",
            at = @At(value = "INVOKE", target = "Ljava/util/Optional;isPresent()Z", remap = false),
            remap = false)
    private boolean bteopt$skipNextToProtected(Optional<Structure.GenerationStub> stub) {
        // Matches isPresent for an empty stub and leaves LOCATE untouched.
        if (stub.isEmpty()) return false;
        ProtectedStructureSpacing.Pending pending = ProtectedStructureSpacing.LOCATE.get();
        // Cleared before the check, so only the first present stub in a call sees this Pending.
        ProtectedStructureSpacing.LOCATE.remove();
        // Without a Pending, the original answer (present) is kept.
        if (pending == null) return true;
        // The stub's position is converted to the chunk that is passed to isBlocked as the origin.
        ChunkPos origin = new ChunkPos(stub.get().f_226669_());
        return !ProtectedStructureSpacing.isBlocked(pending.structure(), origin,
                () -> {
                    // The pieces are built only if isBlocked calls this supplier; an empty
                    // container yields null instead of its value.
                    PiecesContainer pieces = stub.get().m_226677_().m_192780_();
                    return pieces.m_192748_() ? null : pieces.m_192756_();
                },
                pending.context());
    }
}
