package com.TBK.beyondtheend.server;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Stand-in for Beyond The End StructureWarmup: loads the lobby structure templates while the server starts. */
public class StructureWarmup {
    /** The lobby templates warmed up at start. */
    public static final List<ResourceLocation> LOBBY_TEMPLATES = List.of(
            new ResourceLocation("beyondtheend", "lobby"),
            new ResourceLocation("beyondtheend", "lobby_portal"));

    /** Loads (and so caches) each lobby template in the server's template manager. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        for (ResourceLocation id : LOBBY_TEMPLATES) {
            event.getServer().m_236738_().m_230407_(id);
        }
    }
}
