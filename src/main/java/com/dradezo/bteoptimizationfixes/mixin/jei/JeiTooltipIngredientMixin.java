package com.dradezo.bteoptimizationfixes.mixin.jei;

import com.dradezo.bteoptimizationfixes.compat.jei.RecipeSlotTooltipIngredient;
import com.mojang.blaze3d.vertex.PoseStack;

import mezz.jei.api.ingredients.ITypedIngredient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives a JEI tooltip without an ingredient the ingredient remembered from the recipe slot whose tooltip it shows.
 */
@Pseudo
@Mixin(targets = "mezz.jei.common.gui.JeiTooltip", remap = false)
public abstract class JeiTooltipIngredientMixin {

    /**
     * Written below when the tooltip has no ingredient of its own.
     */
    @Shadow(remap = false) private ITypedIngredient<?> typedIngredient;

    /**
     * Runs at HEAD so the field is filled before draw reads it.
     */
    @Inject(method = "draw(Lcom/mojang/blaze3d/vertex/PoseStack;II)V", at = @At("HEAD"), remap = false)
    private void bteopt$useSlotIngredient(PoseStack poseStack, int mouseX, int mouseY, CallbackInfo ci) {
        // always consume the remembered ingredient; only use it when the tooltip has none of its own
        ITypedIngredient<?> slotIngredient = RecipeSlotTooltipIngredient.take();
        // An ingredient already on the tooltip always wins over the remembered one.
        if (typedIngredient == null && slotIngredient != null) {
            typedIngredient = slotIngredient;
        }
    }
}
