package com.dradezo.bteoptimizationfixes.compat.jei;

import mezz.jei.api.ingredients.ITypedIngredient;

// Guarda un ingrediente pendiente que se consume una sola vez con take().
public final class RecipeSlotTooltipIngredient {

    private static ITypedIngredient<?> pending = null;

    private RecipeSlotTooltipIngredient() {}

    public static void set(ITypedIngredient<?> ingredient) {
        pending = ingredient;
    }

    /**
     * Returns null if nothing was set or it was already taken. A set() that was never taken is
     * overwritten by the next set().
     */
    public static ITypedIngredient<?> take() {
        ITypedIngredient<?> ingredient = pending;
        pending = null;
        return ingredient;
    }
}
