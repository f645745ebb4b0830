package com.dradezo.bteoptimizationfixes.loading;

/**
 * Shared state for the world-loading overlay: the current loading phase and the
 * time the current loading round started.
 */
public final class WorldLoadingStatus {
	/** Loading phases; each one maps to a translation key. */
	public enum Phase {
		PREPARING("preparing"),
		LOBBY_STRUCTURES("lobby_structures"),
		BEYONDTHEEND_REALM("beyondtheend_realm"),
		BLOCKEND_REALM("blockend_realm"),
		ENDERS_JOURNEY_REALM("enders_journey_realm"),
		RELOADING_RECIPES("reloading_recipes"),
		FINISHING("finishing"),
		CONNECTING("connecting");

		private final String translationKey;

		Phase(String id) {
			this.translationKey = "bte_optimization_fixes.loading." + id;
		}

		/** Translation key of this phase. */
		public String translationKey() {
			return this.translationKey;
		}
	}

	/** Current phase, or null when no loading round is active. */
	private static volatile Phase phase;
	/** When the current round of loading started. */
	private static volatile long startedAtMillis;

	private WorldLoadingStatus() {
	}

	/** Marks the start of a loading round (the server is starting). */
	public static void begin() {
		startedAtMillis = System.currentTimeMillis();
		phase = Phase.PREPARING;
	}

	/**
	 * Replaces the phase. Ignored while no loading round is active.
	 */
	public static void set(Phase newPhase) {
		// Setting the phase is a no-op unless a round is active. A set() after clear() therefore
		// cannot reopen the overlay.
		if (phase != null) {
			phase = newPhase;
		}
	}

	/** Ends the loading round. */
	public static void clear() {
		// The start time is left untouched. Only a null phase marks "not loading".
		phase = null;
	}

	/** Current phase, or null when not loading. */
	public static Phase getPhase() {
		return phase;
	}

	/** Start time of the current loading round (0 before {@link #begin()}). */
	public static long getStartedAtMillis() {
		return startedAtMillis;
	}
}
