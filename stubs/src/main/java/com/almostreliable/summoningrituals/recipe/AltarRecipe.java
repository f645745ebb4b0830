package com.almostreliable.summoningrituals.recipe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.almostreliable.summoningrituals.recipe.component.IngredientStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

/** Stand-in for Summoning Rituals AltarRecipe: a ritual's catalyst and its item inputs; the catalysts known to the altar are cached. */
public class AltarRecipe implements Recipe<Container> {
    /** Catalysts of the loaded altar recipes; the altar only accepts these as catalyst. */
    public static final Set<Ingredient> CATALYST_CACHE = new HashSet<>();

    private final ResourceLocation id;
    private final Ingredient catalyst;
    private final List<IngredientStack> inputs;

    public AltarRecipe(ResourceLocation id, Ingredient catalyst, List<IngredientStack> inputs) {
        this.id = id;
        this.catalyst = catalyst;
        this.inputs = List.copyOf(inputs);
    }

    @Override public ResourceLocation m_6423_() { return id; }

    public Ingredient getCatalyst() { return catalyst; }

    public List<IngredientStack> getInputs() { return inputs; }
}
