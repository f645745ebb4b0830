/*
 * Marks the time spent in FallenDragonFight$Structure.place() as the BEYONDTHEEND_REALM loading
 * phase, and switches to FINISHING when placement returns.
 */
package com.dradezo.bteoptimizationfixes.mixin.beyondtheend;

import com.dradezo.bteoptimizationfixes.loading.WorldLoadingStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.TBK.beyondtheend.server.entity.FallenDragonFight$Structure", remap = false)
public abstract class RealmPlacementStatusMixin {

    /**
     * The explicit ()V descriptor selects only the no-argument place method.
     */
    @Inject(method = "place()V", at = @At("HEAD"), remap = false)
    private void bteopt$placeStart(CallbackInfo ci) {
        WorldLoadingStatus.set(WorldLoadingStatus.Phase.BEYONDTHEEND_REALM);
    }

    @Inject(method = "place()V", at = @At("RETURN"), remap = false)
    private void bteopt$placeEnd(CallbackInfo ci) {
        // FINISHING replaces whatever phase is current when place() returns.
        WorldLoadingStatus.set(WorldLoadingStatus.Phase.FINISHING);
    }
}
