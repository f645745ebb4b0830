package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.IIngredientType;

/** Stand-in for JEI IFocusFactory: makes focuses. */
public interface IFocusFactory {
    <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient);
}
