package com.dradezo.bteoptimizationfixes.mixin.vtweaks;

import net.minecraftforge.fml.util.thread.EffectiveSide;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@code ClientProxy.addParticle} de VTweaks no revisa el hilo: si se llama desde el lado servidor
 * (servidor integrado), se cancela.
 */
@Pseudo
@Mixin(targets = "com.oitsjustjose.vtweaks.client.ClientProxy", remap = false)
public abstract class ChallengerParticleRenderThreadMixin {

    @Inject(method = "addParticle", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$notFromIntegratedServer(float r, float g, float b, double x, double y, double z,
                                                CallbackInfo ci) {
        // In single player the integrated server thread reports as the server side. Particles
        // requested there are dropped, so only client-side calls reach the original addParticle.
        if (EffectiveSide.get().isServer()) {
            ci.cancel();
        }
    }
}
