package mezz.jei.api.runtime;

/** Stand-in for JEI IRecipesGui: the recipes screen (members added where the mod uses them). */
public interface IRecipesGui {
    /** Opens the recipes screen on the recipes matching the focus. */
    <V> void show(mezz.jei.api.recipe.IFocus<V> focus);
}
