package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

/** Stand-in for JEI IJeiRuntime: the live JEI objects handed to plugins (helpers, recipes GUI, recipe manager). */
public interface IJeiRuntime {
    IJeiHelpers getJeiHelpers();

    IRecipesGui getRecipesGui();

    IRecipeManager getRecipeManager();
}
