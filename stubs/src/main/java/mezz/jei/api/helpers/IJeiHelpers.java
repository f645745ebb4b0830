package mezz.jei.api.helpers;

/** Stand-in for JEI IJeiHelpers: helper factories (members added where the mod uses them). */
public interface IJeiHelpers {
    mezz.jei.api.recipe.IFocusFactory getFocusFactory();
}
