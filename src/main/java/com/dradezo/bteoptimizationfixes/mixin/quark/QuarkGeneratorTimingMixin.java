/*
 * Wraps each Quark generator's generate call in a GenTiming detail section, labelled with the
 * runtime class's simple name.
 */
package com.dradezo.bteoptimizationfixes.mixin.quark;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mide cada {@code generate} de los generadores de Quark, con el nombre de su clase concreta.
 */
@Pseudo
@Mixin(targets = "vazkii.quark.base.world.generator.Generator", remap = false)
public abstract class QuarkGeneratorTimingMixin {

    @Inject(method = "generate", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfoReturnable<Integer> cir) {
        // The section is opened only when GenTiming.enabled is set. getClass() gives the concrete
        // generator subclass, so each generator gets its own label.
        if (GenTiming.enabled) {
            GenTiming.detailStart("Quark: " + getClass().getSimpleName());
        }
    }

    /**
     * Closes the section opened at HEAD. A RETURN injection runs only on normal returns, so it is
     * not reached if generate throws.
     */
    @Inject(method = "generate", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfoReturnable<Integer> cir) {
        GenTiming.end();
    }
}
