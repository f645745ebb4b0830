package com.dradezo.bteoptimizationfixes.mixin.jei;

import com.dradezo.bteoptimizationfixes.compat.jei.RecipeSlotTooltipIngredient;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Remembers each recipe slot's displayed ingredient right before its tooltip is gathered in {@code drawOverlays}, so
 * the tooltip can be drawn for that slot's own ingredient.
 */
@Pseudo
@Mixin(targets = "mezz.jei.library.gui.recipes.RecipeLayout", remap = false)
public abstract class JeiRecipeLayoutTooltipMixin {

    /**
     * Replaces the getTooltip call in drawOverlays but still returns the slot's own tooltip.
     */
    @Redirect(method = "drawOverlays", at = @At(value = "INVOKE",
            target = "Lmezz/jei/api/gui/ingredient/IRecipeSlotDrawable;getTooltip()Ljava/util/List;"), remap = false)
    private List<Component> bteopt$rememberIngredient(IRecipeSlotDrawable slot) {
        // Set before getTooltip runs, so the next tooltip draw finds it. An empty Optional stores
        // null, leaving the tooltip's own ingredient in place.
        RecipeSlotTooltipIngredient.set(slot.getDisplayedIngredient().orElse(null));
        return slot.getTooltip();
    }
}
