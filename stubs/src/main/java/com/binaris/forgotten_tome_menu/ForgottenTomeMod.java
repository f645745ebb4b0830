package com.binaris.forgotten_tome_menu;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for Forgotten Tome Menu's main class: its static combat map, player id to the game time of the last
 * hit, read with a plain get (a player never hit gives null).
 */
public class ForgottenTomeMod {
    public static final HashMap<UUID, Long> damageGroup = new HashMap<>();

    /** Records that the player was hit at this game time. */
    public static void markDamaged(UUID player, long gameTime) {
        damageGroup.put(player, gameTime);
    }

    /** In combat for 200 ticks after the last hit (unboxes get(): a plain HashMap throws for a player never hit). */
    public static boolean isInCombat(UUID player, long gameTime) {
        return gameTime - damageGroup.get(player) < 200L;
    }
}
