package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.19.2 FormattedText: text that can be measured, split and drawn (Component is one). */
public interface FormattedText {
    /** The text as shown. */
    String getString();
}
