/*
 * Cancels MiscUtils.mutationCloudForMob with a null result whenever MutationCloudTracker reports
 * no clouds for the mob's level, so the original lookup runs only otherwise. With require set to
 * 0, the mixin still loads if the method is not found.
 */
package com.dradezo.bteoptimizationfixes.mixin.mutantmore;

import com.dradezo.bteoptimizationfixes.compat.mutantmore.MutationCloudTracker;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips the mutation cloud lookup for mobs in levels that have no mutation clouds.
 */
@Pseudo
@Mixin(targets = "com.alexander.mutantmore.util.MiscUtils", remap = false)
public abstract class MutationCloudSkipMixin {

    @Inject(method = "mutationCloudForMob", at = @At("HEAD"), cancellable = true, require = 0)
    private static void ejfixes$skipWithoutClouds(LivingEntity livingEntity,
            CallbackInfoReturnable<Object> cir) {
        if (MutationCloudTracker.noClouds(livingEntity.f_19853_)) {
            // Null reaches the caller in place of whatever the lookup would have returned.
            cir.setReturnValue(null);
        }
    }
}
