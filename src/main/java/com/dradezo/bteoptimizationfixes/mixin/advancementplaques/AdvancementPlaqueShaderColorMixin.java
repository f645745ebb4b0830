package com.dradezo.bteoptimizationfixes.mixin.advancementplaques;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Resets the shader color to white after a plaque has rendered, so a tint set while
// drawing the plaque cannot leak into anything rendered afterwards.
@Pseudo
@Mixin(targets = "com.anthonyhilyard.advancementplaques.AdvancementPlaque", remap = false)
public abstract class AdvancementPlaqueShaderColorMixin {

    @Inject(method = "render(IILcom/mojang/blaze3d/vertex/PoseStack;)Z", at = @At("RETURN"), remap = false)
    private void bteopt$resetShaderColor(int screenWidth, int index, PoseStack poseStack, CallbackInfoReturnable<Boolean> cir) {
        // Runs at RETURN, so the white reset follows whatever colour the plaque's render set.
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
