package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

/** Stand-in for JEI IFocus: an ingredient and the role the recipes shown must give it. */
public interface IFocus<V> {
    ITypedIngredient<V> getTypedValue();

    RecipeIngredientRole getRole();
}
