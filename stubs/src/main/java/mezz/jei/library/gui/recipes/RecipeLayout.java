package mezz.jei.library.gui.recipes;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.common.gui.JeiTooltip;
import net.minecraft.network.chat.Component;

/** Stand-in for JEI RecipeLayout: a recipe's slots; drawOverlays draws the tooltip of the slot under the mouse. */
public class RecipeLayout {
    private final List<IRecipeSlotDrawable> slots = new ArrayList<>();
    private JeiTooltip lastTooltip;

    public RecipeLayout(List<? extends IRecipeSlotDrawable> slots) {
        this.slots.addAll(slots);
    }

    /** Draws the hovered slot's tooltip (the tooltip gets the lines only; no ingredient is set on it). */
    public void drawOverlays(PoseStack poseStack, int mouseX, int mouseY) {
        for (IRecipeSlotDrawable slot : slots) {
            if (!slot.isMouseOver(mouseX, mouseY)) continue;
            List<Component> lines = slot.getTooltip();
            JeiTooltip tooltip = new JeiTooltip();
            tooltip.addAll(lines);
            tooltip.draw(poseStack, mouseX, mouseY);
            lastTooltip = tooltip;
            return;
        }
        lastTooltip = null;
    }

    /** The tooltip of the last drawOverlays, or null when no slot was hovered. */
    public JeiTooltip lastTooltip() { return lastTooltip; }
}
