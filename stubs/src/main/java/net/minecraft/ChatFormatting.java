package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting: the colours and styles the mod uses. */
public enum ChatFormatting {
    BLACK, DARK_GRAY, GRAY, WHITE, GOLD, YELLOW, RED, GREEN, AQUA, BLUE, DARK_RED, DARK_GREEN, DARK_AQUA, DARK_PURPLE, LIGHT_PURPLE, DARK_BLUE,
    BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, OBFUSCATED, RESET
}
