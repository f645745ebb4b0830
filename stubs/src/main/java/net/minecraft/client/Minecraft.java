package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;

/**
 * Stand-in for Minecraft 1.19.2 Minecraft: the client singleton with its font, the open screen and the integrated
 * server. Fields are public and writable so the host or a test can set up the client state.
 */
public class Minecraft {
    private static Minecraft instance;

    /** font */
    public final Font f_91062_ = new Font();
    /** screen: the open screen, or null in game */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(854, 480);

    /** level: the client level, or null when not in a world */
    public net.minecraft.client.multiplayer.ClientLevel f_91073_;
    /** player, or null when not in a world */
    public net.minecraft.client.player.LocalPlayer f_91074_;
    /** hitResult: what the crosshair points at, or null */
    public net.minecraft.world.phys.HitResult f_91077_;

    private IntegratedServer singleplayerServer;

    public Minecraft() {}

    /** getInstance */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** getSingleplayerServer: the integrated server, or null when none runs */
    public IntegratedServer m_91092_() { return singleplayerServer; }

    /** Sets the integrated server (the host or a test). */
    public void setSingleplayerServer(IntegratedServer server) { this.singleplayerServer = server; }

    /** getWindow */
    public com.mojang.blaze3d.platform.Window m_91268_() { return window; }
}
