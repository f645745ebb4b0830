package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Stand-in for Minecraft 1.19.2 ServerBossEvent: the server side of a boss bar. */
public class ServerBossEvent extends BossEvent {
    public ServerBossEvent(Component name) {
        super(UUID.randomUUID(), name);
    }
}
