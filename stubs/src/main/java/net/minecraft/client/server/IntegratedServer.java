package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft 1.19.2 IntegratedServer: the single-player server the client runs in-process. */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer() { super(); }
}
