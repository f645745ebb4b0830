/*
 * Makes EntityMungus.isWarpedMoscoReady return false on every call.
 */
package com.dradezo.bteoptimizationfixes.mixin.alexsmobs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.github.alexthe666.alexsmobs.entity.EntityMungus", remap = false)
public abstract class MungusNoWarpedMoscoMixin {

    @Inject(method = "isWarpedMoscoReady", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$neverReady(CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value on a cancellable HEAD injection cancels the method, so its own
        // body never runs.
        cir.setReturnValue(false);
    }
}
