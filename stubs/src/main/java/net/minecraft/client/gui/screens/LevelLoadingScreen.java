package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.19.2 LevelLoadingScreen: the screen shown while the integrated server prepares the world. */
public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() { super(Component.m_237119_()); }
}
