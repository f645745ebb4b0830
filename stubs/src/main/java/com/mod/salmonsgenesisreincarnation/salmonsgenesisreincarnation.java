package com.mod.salmonsgenesisreincarnation;

import com.mod.salmonsgenesisreincarnation.server.events.ClientEvents;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Stand-in for Salmon's Genesis Reincarnation's main mod class. Its constructor registers a ClientEvents on the Forge
 * bus (GETSTATIC EVENT_BUS; NEW ClientEvents; DUP; INVOKESPECIAL; INVOKEINTERFACE register). PROXY is a ClientEvents
 * on a physical client and a plain common proxy on a dedicated server, so the mod's casts of it to ClientEvents fail
 * there unless patched. (Not annotated with @Mod, so the host does not load it by itself.)
 */
public class salmonsgenesisreincarnation {
    public static final String MODID = "salmonsgenesisreincarnation";

    /** The side proxy. */
    public static final Object PROXY = FMLEnvironment.dist.isClient() ? new ClientEvents() : new Object();

    public salmonsgenesisreincarnation() {
        MinecraftForge.EVENT_BUS.register(new ClientEvents());
    }
}
