package mezz.jei.library.focus;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;

/** Stand-in for JEI FocusFactory: makes a focus on an ingredient of a known type. */
public final class FocusFactory implements IFocusFactory {
    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient) {
        if (!ingredientType.getIngredientClass().isInstance(ingredient)) {
            throw new IllegalArgumentException(ingredient + " is not of " + ingredientType.getIngredientClass());
        }
        return new Focus<>(role, () -> ingredient);
    }
}
