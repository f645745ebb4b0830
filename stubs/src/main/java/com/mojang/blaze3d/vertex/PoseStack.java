package com.mojang.blaze3d.vertex;

import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Minecraft 1.19.2 PoseStack: the GUI pose passed to every draw call. Nothing is rendered;
 * instead each draw call made with this pose is recorded here, in order, for a test to read.
 */
public class PoseStack {
    /**
     * One recorded draw call.
     * kind: "fill", "drawShadow", "drawString", "drawCenteredString", "renderTooltip", "blit", ...
     * source: what was handed over to draw (Component, FormattedCharSequence, String, list of lines), or null;
     * text: its plain text (lines joined by '\n'), or null; lines: the tooltip lines, or an empty list;
     * x, y: the position as passed (for drawCenteredString the centre; for renderTooltip the mouse position);
     * x2, y2: for fill the far corner, for renderTooltip the top-left corner of the drawn box, else 0;
     * color: the ARGB/RGB colour passed, or 0.
     */
    public record Drawn(String kind, Object source, String text, List<FormattedCharSequence> lines,
                        float x, float y, float x2, float y2, int color) {}

    private final List<Drawn> drawn = new ArrayList<>();

    public PoseStack() {}

    /** Records one draw call (used by the GUI stand-ins). */
    public void record(Drawn call) { drawn.add(call); }

    /** Every draw call made with this pose, in order. */
    public List<Drawn> drawn() { return Collections.unmodifiableList(drawn); }

    /** The recorded draw calls of one kind, in order. */
    public List<Drawn> drawn(String kind) {
        return drawn.stream().filter(d -> d.kind().equals(kind)).toList();
    }
}
