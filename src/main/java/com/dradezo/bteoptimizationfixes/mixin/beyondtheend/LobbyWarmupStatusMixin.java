/*
 * Brackets StructureWarmup.onServerStarting with loading-status updates. LOBBY_STRUCTURES is set
 * as the method begins and PREPARING once it returns, so the loading overlay reflects this step
 * during server start.
 */
package com.dradezo.bteoptimizationfixes.mixin.beyondtheend;

import com.dradezo.bteoptimizationfixes.loading.WorldLoadingStatus;

import net.minecraftforge.event.server.ServerStartingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.TBK.beyondtheend.server.StructureWarmup", remap = false)
public abstract class LobbyWarmupStatusMixin {

    @Inject(method = "onServerStarting", at = @At("HEAD"), remap = false)
    private static void bteopt$warmupStart(ServerStartingEvent event, CallbackInfo ci) {
        WorldLoadingStatus.set(WorldLoadingStatus.Phase.LOBBY_STRUCTURES);
    }

    @Inject(method = "onServerStarting", at = @At("RETURN"), remap = false)
    private static void bteopt$warmupEnd(ServerStartingEvent event, CallbackInfo ci) {
        // RETURN injections fire only on a normal return, so if the method throws,
        // LOBBY_STRUCTURES stays set.
        WorldLoadingStatus.set(WorldLoadingStatus.Phase.PREPARING);
    }
}
