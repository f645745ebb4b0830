package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

/** Stand-in for Minecraft 1.19.2 Screen: a GUI screen with its title and its size; tooltips are recorded on the PoseStack. */
public abstract class Screen extends GuiComponent {
    /** title */
    protected final Component f_96539_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** Sets the screen size (what vanilla's init(Minecraft, width, height) does first). */
    public void setSize(int width, int height) {
        this.f_96543_ = width;
        this.f_96544_ = height;
    }

    /**
     * renderTooltip(pose, lines, mouseX, mouseY): recorded as "renderTooltip". As in vanilla, the box is placed 12 px
     * right of and 12 px above the given point (moved left of it / up when it would leave the screen); x2, y2 of the
     * record are the box's top-left corner.
     */
    public void m_96617_(PoseStack pose, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        Font font = Minecraft.m_91087_().f_91062_;
        int w = 0;
        StringBuilder text = new StringBuilder();
        for (FormattedCharSequence line : lines) {
            w = Math.max(w, font.m_92724_(line));
            if (text.length() > 0) text.append('\n');
            text.append(line.getString());
        }
        int h = 8 + (lines.size() - 1) * 10 + (lines.size() > 1 ? 2 : 0);
        int left = mouseX + 12;
        int top = mouseY - 12;
        if (left + w > f_96543_) left = Math.max(4, mouseX - 16 - w);
        if (top + h + 6 > f_96544_) top = f_96544_ - h - 6;
        pose.record(new PoseStack.Drawn("renderTooltip", lines, text.toString(), List.copyOf(lines),
                mouseX, mouseY, left, top, 0));
    }
}
