package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.19.2 RecipeManager: the loaded recipes by id. */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
    }

    /** Host/test: loads (or replaces) a recipe under its id, as a datapack load would. */
    public void add(Recipe<?> recipe) { recipes.put(recipe.m_6423_(), recipe); }

    /** Host/test: forgets every recipe, as the start of a datapack reload would. */
    public void clear() { recipes.clear(); }

    /** getRecipes: all loaded recipes */
    public Collection<Recipe<?>> m_44051_() { return List.copyOf(recipes.values()); }
}
