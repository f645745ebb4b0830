package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.19.2 ComponentContents: a component's own content (literal text, lang key, ...). */
public interface ComponentContents {
}
