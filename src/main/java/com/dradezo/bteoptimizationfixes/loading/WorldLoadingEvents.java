package com.dradezo.bteoptimizationfixes.loading;

import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives {@link WorldLoadingStatus}'s lifecycle from the standard server events.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldLoadingEvents {
	private WorldLoadingEvents() {
	}

	/** Clears any stale state before a server starts. */
	@SubscribeEvent
	public static void onServerAboutToStart(ServerAboutToStartEvent event) {
		WorldLoadingStatus.clear();
	}

	/**
	 * Highest priority so the round begins before other starting handlers call set(), which is
	 * ignored until a round is active.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onServerStarting(ServerStartingEvent event) {
		WorldLoadingStatus.begin();
	}

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		// The first player login ends the loading overlay.
		WorldLoadingStatus.clear();
	}

	/** Safety net: the loading state never outlives the server it was describing. */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		WorldLoadingStatus.clear();
	}
}
