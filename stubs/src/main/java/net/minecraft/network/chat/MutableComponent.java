package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's MutableComponent: text (literal or lang key with args), style and appended siblings. */
public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** The lang key of a translatable component, or null. */
    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    public List<Component> getSiblings() { return siblings; }

    /** getSiblings: the appended components (mutable) */
    @Override public List<Component> m_7360_() { return siblings; }

    /** getContents: TranslatableContents(key, args) for a translatable component, else LiteralContents(text) */
    @Override public ComponentContents m_214077_() {
        return key != null ? new net.minecraft.network.chat.contents.TranslatableContents(key, args)
                : new net.minecraft.network.chat.contents.LiteralContents(literal);
    }

    /** This component's own text (translation and args resolved), without its siblings. */
    public String ownText() { return new MutableComponent(literal, key, args).getString(); }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats only pile up in this stub, so a second colour sits beside the first and RESET is
        // kept as a format; in Minecraft, withStyle replaces the colour and RESET clears the
        // style.
        style = style.with(format);
        return this;
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.with(f);
        return this;
    }

    /** setStyle */
    public MutableComponent m_6270_(Style s) {
        style = s;
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public Style m_7383_() { return style; }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(literal, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder();
        if (literal != null) {
            sb.append(literal);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            }
            String pattern = Language.m_128107_().m_6834_(key);
            try {
                sb.append(String.format(pattern, shown));
            } catch (java.util.IllegalFormatException e) {
                sb.append(pattern);
            }
        }
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
