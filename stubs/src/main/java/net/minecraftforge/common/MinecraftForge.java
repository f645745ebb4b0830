package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge 43 MinecraftForge: the FORGE event bus. */
public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new stubhost.HostEventBus("FORGE");

    private MinecraftForge() {}
}
