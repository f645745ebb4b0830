/*
 * Keeps a per-world set of live entities whose class or one of its superclasses has the
 * MutationCloud class name, updated from Forge join and leave events. This lets noClouds answer
 * without scanning the world's entities. Matching by name avoids linking against the optional
 * add-on. Level keys are held weakly, so an unloaded world does not stay in the map, and every
 * access synchronizes on the map.
 */
package com.dradezo.bteoptimizationfixes.compat.mutantmore;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Rastrea las MutationCloud vivas por mundo, identificadas por nombre de clase para no depender
 * del add-on opcional.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MutationCloudTracker {

    private static final String CLOUD_CLASS = "com.alexander.mutantmore.entities.MutationCloud";
    /**
     * WeakHashMap is not thread-safe, which is why each access is wrapped in synchronized. The
     * sets compare by identity, so two distinct entities never merge even if they compare equal.
     */
    private static final Map<Level, Set<Entity>> CLOUDS = new WeakHashMap<>();

    private MutationCloudTracker() {
    }

    private static boolean isCloud(Entity entity) {
        // Walking up the superclass chain lets subclasses match as well. The walk stops at Entity,
        // because no class above it can match.
        for (Class<?> c = entity.getClass(); c != null && c != Entity.class; c = c.getSuperclass()) {
            if (c.getName().equals(CLOUD_CLASS)) {
                return true;
            }
        }
        return false;
    }

    /** True si no hay nubes vivas en este mundo. */
    public static boolean noClouds(Level level) {
        synchronized (CLOUDS) {
            Set<Entity> set = CLOUDS.get(level);
            // A world that has never had a cloud has no set, and counts as having no clouds.
            return set == null || set.isEmpty();
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!isCloud(event.getEntity())) {
            return;
        }
        synchronized (CLOUDS) {
            CLOUDS.computeIfAbsent(event.getLevel(), l -> Collections.newSetFromMap(new IdentityHashMap<>()))
                    .add(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!isCloud(event.getEntity())) {
            return;
        }
        synchronized (CLOUDS) {
            Set<Entity> set = CLOUDS.get(event.getLevel());
            // A leave event without an earlier join is ignored.
            if (set != null) {
                set.remove(event.getEntity());
            }
        }
    }
}
