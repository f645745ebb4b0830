package mezz.jei.library.focus;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;

/** Stand-in for JEI Focus: an ingredient with the role the recipes to show must give it. */
public final class Focus<V> implements IFocus<V> {
    private final RecipeIngredientRole role;
    private final ITypedIngredient<V> value;

    public Focus(RecipeIngredientRole role, ITypedIngredient<V> value) {
        this.role = role;
        this.value = value;
    }

    @Override public ITypedIngredient<V> getTypedValue() { return value; }

    @Override public RecipeIngredientRole getRole() { return role; }
}
