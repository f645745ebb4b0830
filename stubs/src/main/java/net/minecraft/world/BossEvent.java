package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.19.2 BossEvent: a boss bar with an id and a name. */
public abstract class BossEvent {
    private final UUID id;
    protected Component name;

    protected BossEvent(UUID id, Component name) {
        this.id = id;
        this.name = name;
    }

    public UUID id() { return id; }

    public Component name() { return name; }
}
