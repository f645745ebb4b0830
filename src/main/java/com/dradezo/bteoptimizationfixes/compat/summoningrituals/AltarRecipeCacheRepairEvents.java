/*
 * Reruns the altar recipe cache repair on the Forge event bus once the server has started and
 * again on every datapack sync, each time handing it the server's recipe manager, and only when
 * Summoning Rituals is loaded.
 */
package com.dradezo.bteoptimizationfixes.compat.summoningrituals;

import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AltarRecipeCacheRepairEvents {

    private static final String SUMMONING_RITUALS = "summoningrituals";

    private AltarRecipeCacheRepairEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Checking the mod first keeps AltarRecipeCacheRepair, whose code references Summoning
        // Rituals classes, from being loaded when that mod is absent.
        if (ModList.get().isLoaded(SUMMONING_RITUALS)) {
            AltarRecipeCacheRepair.repair(event.getServer().m_129894_());
        }
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        if (ModList.get().isLoaded(SUMMONING_RITUALS)) {
            // Repeated runs never lower MAX_INPUTS or drop catalysts, since repair only raises the
            // one and adds to the other.
            AltarRecipeCacheRepair.repair(event.getPlayerList().m_7873_().m_129894_());
        }
    }
}
