package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.19.2 LanguageSelectScreen: the language selector screen. */
public class LanguageSelectScreen extends Screen {
    public LanguageSelectScreen() { super(Component.m_237115_("options.language")); }
}
