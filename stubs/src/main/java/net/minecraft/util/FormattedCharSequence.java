package net.minecraft.util;

import net.minecraft.network.chat.Style;

import java.util.List;

/** Stand-in for Minecraft 1.19.2 FormattedCharSequence: one line of styled text (as Font.split gives), kept as styled runs. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** One stretch of text drawn with one style. */
    record Run(String text, Style style) {}

    /** EMPTY */
    FormattedCharSequence f_13691_ = List::of;

    /** The styled runs, in order. */
    List<Run> runs();

    /** The plain text of this line. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        for (Run r : runs()) sb.append(r.text());
        return sb.toString();
    }
}
