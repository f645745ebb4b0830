package mezz.jei.api.recipe;

/** Stand-in for JEI RecipeIngredientRole: the part an ingredient plays in a recipe. */
public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
