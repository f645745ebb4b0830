package com.gmail.picono435.betterbossbars;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

/** Stand-in for BetterBossBars' main class: the entity types it shows a boss bar for, with the bar's style name. */
public class BetterBossBars {
    private static final Map<EntityType<?>, String> BOSSES = new LinkedHashMap<>();

    /** Adds a boss type (what the mod's config lists). */
    public static void addBoss(EntityType<?> type, String barStyle) {
        BOSSES.put(type, barStyle);
    }

    public static Map<EntityType<?>, String> getBosses() { return BOSSES; }
}
