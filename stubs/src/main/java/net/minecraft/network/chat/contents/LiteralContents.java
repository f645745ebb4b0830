package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Stand-in for Minecraft 1.19.2 LiteralContents: plain text; f_237368_ is the record's text component. */
public record LiteralContents(String f_237368_) implements ComponentContents {
}
