package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge 43 ServerStoppedEvent: posted after the server has stopped. */
public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) { super(server); }
}
