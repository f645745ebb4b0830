package mezz.jei.gui.recipes;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for JEI RecipesGui: the recipes screen; show() opens it on a focus (kept in order for a test to read). */
public class RecipesGui extends Screen implements IRecipesGui {
    private final List<IFocus<?>> shown = new ArrayList<>();

    public RecipesGui() { super(Component.m_237119_()); }

    @Override
    public <V> void show(IFocus<V> focus) {
        shown.add(focus);
        Minecraft.m_91087_().f_91080_ = this;
    }

    /** The focuses the screen was opened on, in order. */
    public List<IFocus<?>> shown() { return shown; }
}
