package com.dradezo.bteoptimizationfixes.compat.summoningrituals;

import com.almostreliable.summoningrituals.recipe.AltarRecipe;
import com.almostreliable.summoningrituals.recipe.AltarRecipeSerializer;
import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Reconstruye las caches de recetas del altar de Summoning Rituals a partir de
 * las recetas cargadas en el RecipeManager.
 *
 *   - AltarRecipeSerializer.MAX_INPUTS: se eleva al maximo numero de entradas
 *     de las recetas de altar actuales (nunca se reduce).
 *   - AltarRecipe.CATALYST_CACHE: se anade el catalizador de cada receta de
 *     altar que falte.
 *
 * Solo se registra un mensaje si alguna de las dos caches ha cambiado.
 */
public final class AltarRecipeCacheRepair {

    private AltarRecipeCacheRepair() {
    }

    /**
     * Rebuilds the altar caches from every recipe currently loaded; safe to call repeatedly
     * because both caches only grow, so a second run with the same recipes changes nothing and
     * logs nothing.
     */
    public static void repair(RecipeManager recipeManager) {
        int maxInputs = 0;
        int recipes = 0;
        int catalystsAdded = 0;

        for (Recipe<?> recipe : recipeManager.m_44051_()) {
            // Non-altar recipes are skipped and leave all counters untouched.
            if (recipe instanceof AltarRecipe altarRecipe) {
                ++recipes;
                maxInputs = Math.max(maxInputs, altarRecipe.getInputs().size());
                // Counts only catalysts that were not already in the cache, so duplicates across
                // recipes add once, e.g. three recipes sharing one catalyst give catalystsAdded 1.
                if (AltarRecipe.CATALYST_CACHE.add(altarRecipe.getCatalyst())) {
                    ++catalystsAdded;
                }
            }
        }

        int previousMaxInputs = AltarRecipeSerializer.MAX_INPUTS;
        // Only raises the limit, never lowers it: with previous 6 and current recipes needing 4,
        // MAX_INPUTS stays 6.
        if (maxInputs > previousMaxInputs) {
            AltarRecipeSerializer.MAX_INPUTS = maxInputs;
        }

        // Logging is skipped when nothing changed, which keeps repeated datapack syncs quiet.
        if (maxInputs > previousMaxInputs || catalystsAdded > 0) {
            BTEOptimizationFixes.LOGGER.info(
                    "[{}] Summoning Rituals: cache de recetas del altar reconstruida ({} recetas; MAX_INPUTS {} -> {}; {} catalizadores anadidos)",
                    "bte_optimization_fixes",
                    recipes,
                    previousMaxInputs,
                    AltarRecipeSerializer.MAX_INPUTS,
                    catalystsAdded);
        }
    }
}
