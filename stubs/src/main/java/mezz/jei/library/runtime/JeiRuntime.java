package mezz.jei.library.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.library.focus.FocusFactory;

/** Stand-in for JEI JeiRuntime: the recipe manager, the recipes screen and the helpers JEI hands its plugins. */
public final class JeiRuntime implements IJeiRuntime {
    private final IRecipeManager recipeManager;
    private final IRecipesGui recipesGui;
    private final FocusFactory focusFactory = new FocusFactory();

    public JeiRuntime(IRecipeManager recipeManager, IRecipesGui recipesGui) {
        this.recipeManager = recipeManager;
        this.recipesGui = recipesGui;
    }

    /**
     * Gives only a focus factory here; JEI's helpers also give GUI, stack and other helpers.
     */
    @Override public IJeiHelpers getJeiHelpers() { return () -> focusFactory; }

    @Override public IRecipesGui getRecipesGui() { return recipesGui; }

    @Override public IRecipeManager getRecipeManager() { return recipeManager; }
}
