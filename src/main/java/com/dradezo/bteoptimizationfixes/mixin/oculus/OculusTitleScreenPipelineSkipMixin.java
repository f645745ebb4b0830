package com.dradezo.bteoptimizationfixes.mixin.oculus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Evita la inicialización del pipeline en la pantalla de título con Oculus: corta
 * {@code onLoadingComplete} justo antes de su primera llamada a {@code getPipelineManager}.
 */
@Pseudo
@Mixin(targets = "net.coderbot.iris.Iris", remap = false)
public abstract class OculusTitleScreenPipelineSkipMixin {

    /**
     * require = 0 lets loading continue if the call is not found. The handler is static to match
     * the target. Cancelling skips onLoadingComplete from its first getPipelineManager call
     * onward.
     */
    @Inject(method = "onLoadingComplete", cancellable = true, require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/coderbot/iris/Iris;getPipelineManager()Lnet/coderbot/iris/pipeline/PipelineManager;",
                    ordinal = 0))
    private static void ejfixes$skipTitleScreenPipeline(CallbackInfo ci) {
        ci.cancel();
    }
}
