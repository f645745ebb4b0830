package mezz.jei.library.recipes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for JEI RecipeManager: recipes kept per registered type, and a hidden set per type. */
public class RecipeManager implements IRecipeManager {
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, Set<Object>> hidden = new LinkedHashMap<>();

    /** Registers the type (if new) and adds recipes to it. */
    public <T> void addRecipes(RecipeType<T> type, List<T> more) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(more);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return () -> {
            List<Object> all = recipes.getOrDefault(recipeType, List.of());
            Set<Object> off = hidden.getOrDefault(recipeType, Set.of());
            return all.stream().filter(r -> !off.contains(r)).map(r -> (R) r);
        };
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> toHide) {
        hidden.computeIfAbsent(recipeType, t -> Collections.newSetFromMap(new IdentityHashMap<>())).addAll(toHide);
    }

    @Override
    public <T> void unhideRecipes(RecipeType<T> recipeType, Collection<T> toShow) {
        Set<Object> off = hidden.get(recipeType);
        if (off != null) off.removeAll(toShow);
    }

    @Override
    public Optional<RecipeType<?>> getRecipeType(ResourceLocation recipeUid) {
        // Only types given recipes through addRecipes are found here, unlike JEI, which also finds
        // types of registered categories that have no recipes.
        for (RecipeType<?> type : recipes.keySet()) {
            if (type.getUid().equals(recipeUid)) return Optional.of(type);
        }
        return Optional.empty();
    }
}
