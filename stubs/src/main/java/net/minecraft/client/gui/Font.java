package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft 1.19.2 Font: a monospace font (every character {@link #CHAR_WIDTH} px wide, lines 9 px high)
 * that measures, word-wraps and "draws" styled text; drawing is recorded on the PoseStack.
 */
public class Font {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    public Font() {}

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) { return text.getString().length() * CHAR_WIDTH; }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence line) { return line.getString().length() * CHAR_WIDTH; }

    /**
     * split(FormattedText, maxWidth): word-wraps the styled text into lines no wider than maxWidth
     * (breaking at the last space, or inside a word longer than a line; '\n' breaks too).
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<Cell> cells = new ArrayList<>();
        flatten(text, Style.f_131099_, cells);
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Cell> cur = new ArrayList<>();
        for (Cell c : cells) {
            if (c.ch == '\n') {
                lines.add(line(cur));
                cur = new ArrayList<>();
                continue;
            }
            cur.add(c);
            if (cur.size() > perLine) {
                int space = -1;
                for (int i = cur.size() - 1; i > 0; i--) {
                    if (cur.get(i).ch == ' ') { space = i; break; }
                }
                if (space > 0) {
                    lines.add(line(cur.subList(0, space)));
                    cur = new ArrayList<>(cur.subList(space + 1, cur.size()));
                } else {
                    lines.add(line(cur.subList(0, cur.size() - 1)));
                    cur = new ArrayList<>(List.of(c));
                }
            }
        }
        if (!cur.isEmpty() || lines.isEmpty()) lines.add(line(cur));
        return lines;
    }

    /** drawShadow(PoseStack, Component, x, y, color): records a "drawShadow" call; returns the x after the text. */
    public int m_92763_(PoseStack pose, Component text, float x, float y, int color) {
        pose.record(new PoseStack.Drawn("drawShadow", text, text.getString(), List.of(), x, y, 0, 0, color));
        return (int) x + m_92852_(text) + 1;
    }

    private record Cell(char ch, Style style) {}

    private static void flatten(FormattedText text, Style parent, List<Cell> out) {
        if (text instanceof MutableComponent m) {
            Style style = m.m_7383_().applyTo(parent);
            for (char ch : m.ownText().toCharArray()) out.add(new Cell(ch, style));
            for (Component sibling : m.getSiblings()) flatten(sibling, style, out);
        } else {
            Style style = text instanceof Component c ? c.m_7383_().applyTo(parent) : parent;
            for (char ch : text.getString().toCharArray()) out.add(new Cell(ch, style));
        }
    }

    private static FormattedCharSequence line(List<Cell> cells) {
        List<FormattedCharSequence.Run> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        Style style = null;
        for (Cell c : cells) {
            if (style != null && !c.style.formats().equals(style.formats())) {
                runs.add(new FormattedCharSequence.Run(sb.toString(), style));
                sb.setLength(0);
            }
            style = c.style;
            sb.append(c.ch);
        }
        if (style != null) runs.add(new FormattedCharSequence.Run(sb.toString(), style));
        List<FormattedCharSequence.Run> fixed = List.copyOf(runs);
        return () -> fixed;
    }
}
