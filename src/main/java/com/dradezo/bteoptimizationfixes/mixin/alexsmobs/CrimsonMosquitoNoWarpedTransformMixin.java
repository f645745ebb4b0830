package com.dradezo.bteoptimizationfixes.mixin.alexsmobs;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both hooks cancel at HEAD, so the target's own logic never runs when they apply.
 */
@Pseudo
@Mixin(targets = "com.github.alexthe666.alexsmobs.entity.EntityCrimsonMosquito", remap = false)
public abstract class CrimsonMosquitoNoWarpedTransformMixin {

    // Keeps a Crimson Mosquito from ever becoming "sick" (turning into a Warped Mosquito):
    // bites on non-Mungus entities never count as a trigger, and setSick(true) is ignored.
    @Inject(method = "isNonMungusWarpedTrigger", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$noMobTriggers(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Forces false for every entity passed in.
        cir.setReturnValue(false);
    }

    @Inject(method = "setSick", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$neverSick(boolean sick, CallbackInfo ci) {
        // Only setSick(true) is cancelled; setSick(false) still runs, so clearing the flag keeps
        // working.
        if (sick) {
            ci.cancel();
        }
    }
}
