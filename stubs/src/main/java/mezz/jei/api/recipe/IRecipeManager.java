package mezz.jei.api.recipe;

/** Stand-in for JEI IRecipeManager: the registered recipes (members added where the mod uses them). */
public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    /** Hides these recipes of that type from every lookup and the GUI. */
    <T> void hideRecipes(RecipeType<T> recipeType, java.util.Collection<T> recipes);

    /** Shows hidden recipes again. */
    <T> void unhideRecipes(RecipeType<T> recipeType, java.util.Collection<T> recipes);

    /** The registered recipe type with that uid, or empty. */
    java.util.Optional<RecipeType<?>> getRecipeType(net.minecraft.resources.ResourceLocation recipeUid);
}
