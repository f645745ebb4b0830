package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for Minecraft's chat Style: the set of formats applied. */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class));

    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) { this.formats = formats; }

    public Style with(ChatFormatting f) {
        EnumSet<ChatFormatting> s = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        s.add(f);
        return new Style(s);
    }

    public Set<ChatFormatting> formats() { return formats; }

    /** applyTo(parent): this style over the parent's (a sibling's style inherits its parent's; its own colour wins). */
    public Style applyTo(Style parent) {
        EnumSet<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
        boolean ownColour = formats.stream().anyMatch(Style::isColour);
        for (ChatFormatting f : parent.formats) if (!(ownColour && isColour(f))) s.add(f);
        s.addAll(formats);
        return new Style(s);
    }

    @Override public boolean equals(Object o) { return o instanceof Style st && st.formats.equals(formats); }

    @Override public int hashCode() { return formats.hashCode(); }

    @Override public String toString() { return "Style" + formats; }

    /** Colours are the ChatFormatting entries declared before BOLD. */
    private static boolean isColour(ChatFormatting f) { return f.ordinal() < ChatFormatting.BOLD.ordinal(); }
}
