package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft 1.19.2 Window: the game window's framebuffer size. */
public class Window {
    private int width;
    private int height;
    private double guiScale = 1.0;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth */
    public int m_85441_() { return width; }

    /** getHeight */
    public int m_85442_() { return height; }

    /** Host/test: resizes the window. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getGuiScaledWidth: the width in GUI pixels (window width / gui scale, rounded up) */
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }

    /** getGuiScaledHeight */
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}
