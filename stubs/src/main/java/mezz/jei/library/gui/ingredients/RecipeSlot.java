package mezz.jei.library.gui.ingredients;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.network.chat.Component;

/** Stand-in for JEI RecipeSlot: a rectangle of a recipe layout holding one displayed ingredient and its tooltip lines. */
public class RecipeSlot implements IRecipeSlotDrawable {
    private final int x, y, width, height;
    private final ITypedIngredient<?> displayed;
    private final List<Component> tooltip;

    public RecipeSlot(int x, int y, int width, int height, ITypedIngredient<?> displayed, List<Component> tooltip) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.displayed = displayed;
        this.tooltip = tooltip;
    }

    @Override public Optional<ITypedIngredient<?>> getDisplayedIngredient() { return Optional.ofNullable(displayed); }

    /** A fresh copy of the slot's tooltip lines. */
    @Override public List<Component> getTooltip() { return new ArrayList<>(tooltip); }

    @Override public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
