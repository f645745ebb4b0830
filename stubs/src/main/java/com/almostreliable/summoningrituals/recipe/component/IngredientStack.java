package com.almostreliable.summoningrituals.recipe.component;

import net.minecraft.world.item.crafting.Ingredient;

/** Stand-in for Summoning Rituals IngredientStack: an altar input, an ingredient with a count. */
public record IngredientStack(Ingredient ingredient, int count) {
}
