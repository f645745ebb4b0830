package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.network.chat.Component;

/** Stand-in for JEI IRecipeSlotDrawable: a slot of a recipe layout with its displayed ingredient and tooltip. */
public interface IRecipeSlotDrawable {
    /** The ingredient the slot shows right now, empty for an empty slot. */
    Optional<ITypedIngredient<?>> getDisplayedIngredient();

    /** The slot's tooltip lines. */
    List<Component> getTooltip();

    /** Whether the mouse, in layout coordinates, is over the slot. */
    boolean isMouseOver(double mouseX, double mouseY);
}
