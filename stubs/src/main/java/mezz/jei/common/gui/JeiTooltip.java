package mezz.jei.common.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.network.chat.Component;

/** Stand-in for JEI JeiTooltip: tooltip lines plus the ingredient whose extra tooltip parts are drawn with them. */
public class JeiTooltip {
    /** One drawn tooltip: its lines, the ingredient drawn with it (or null) and the mouse position. */
    public record Drawn(List<Component> lines, ITypedIngredient<?> ingredient, int x, int y) {}

    private final List<Component> lines = new ArrayList<>();
    private ITypedIngredient<?> typedIngredient;
    private Drawn lastDrawn;

    public void add(Component line) { lines.add(line); }

    public void addAll(List<Component> more) { lines.addAll(more); }

    /** Sets the ingredient drawn with the tooltip. */
    public void setIngredient(ITypedIngredient<?> ingredient) { typedIngredient = ingredient; }

    public ITypedIngredient<?> getTypedIngredient() { return typedIngredient; }

    /** Draws the tooltip at the mouse: the lines, and the ingredient's part when there is an ingredient. */
    public void draw(PoseStack poseStack, int x, int y) {
        if (lines.isEmpty()) return;
        lastDrawn = new Drawn(List.copyOf(lines), typedIngredient, x, y);
    }

    /** The last draw, or null when nothing was drawn. */
    public Drawn lastDrawn() { return lastDrawn; }
}
