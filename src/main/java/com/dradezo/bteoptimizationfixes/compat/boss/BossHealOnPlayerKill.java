package com.dradezo.bteoptimizationfixes.compat.boss;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When a boss ends a fight by killing the player, heal it to full.
 *
 * <p>A boss is recognised by the {@code bte_optimization_fixes:bosses} entity type tag, by a
 * non-static boss-bar field on its class, or by BetterBossBars' own boss list when that mod is
 * present.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BossHealOnPlayerKill {

    private static final Logger LOGGER = LoggerFactory.getLogger("BTEOptimizationFixes/BossHeal");

    /** The {@code bte_optimization_fixes:bosses} entity type tag. */
    public static final TagKey<EntityType<?>> BOSSES =
            TagKey.m_203882_(Registry.f_122903_, new ResourceLocation("bte_optimization_fixes", "bosses"));

    /** Whether a class carries a boss-bar field, memoised so each class is scanned only once. */
    private static final Map<Class<?>, Boolean> HAS_BOSS_BAR = new ConcurrentHashMap<>();

    private static boolean betterBossBarsLooked = false;
    private static Method betterBossBarsGetBosses = null;

    private BossHealOnPlayerKill() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // A death that another listener cancelled gets no heal.
        if (event.isCanceled()) {
            return;
        }
        // Only real server players count; fake players never trigger a heal.
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }

        // Tries the source's m_7639_, then m_7640_, then the player's m_21232_. The first one that
        // resolves to a living entity is used.
        LivingEntity killer = killer(event.getSource().m_7639_());
        if (killer == null) {
            killer = killer(event.getSource().m_7640_());
        }
        if (killer == null) {
            killer = player.m_21232_();
        }
        // Skips a player killing themselves, a killer failing m_6084_, and non-bosses.
        if (killer == null || killer == player || !killer.m_6084_() || !isBoss(killer)) {
            return;
        }

        // A boss already at or above max health is not touched or logged.
        if (killer.m_21223_() < killer.m_21233_()) {
            killer.m_21153_(killer.m_21233_());
            LOGGER.debug("{} killed {}: healed to full", killer.m_6095_(), player.m_36316_().getName());
        }
    }

    private static LivingEntity killer(Entity entity) {
        // Multipart mobs act through their parts; attribute the kill to the parent entity.
        if (entity instanceof PartEntity<?> part) {
            // Parts resolve to their parent before the LivingEntity check.
            entity = part.getParent();
        }
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Whether {@code entity} is a boss, by tag, boss-bar field or BetterBossBars' list.
     */
    public static boolean isBoss(LivingEntity entity) {
        if (entity.m_6095_().m_204039_(BOSSES)) {
            return true;
        }
        // Cached per concrete class, negatives included. Each subclass is scanned once on its own.
        if (HAS_BOSS_BAR.computeIfAbsent(entity.getClass(), BossHealOnPlayerKill::hasBossBarField)) {
            return true;
        }
        return isBetterBossBarsBoss(entity.m_6095_());
    }

    /**
     * A reflective scan for any non-static field whose type is a {@link BossEvent}, from the given
     * class up to, but not including, {@link LivingEntity}.
     */
    private static boolean hasBossBarField(Class<?> clazz) {
        // Stops at LivingEntity, Entity and Object, so boss-bar fields declared on those never
        // count. The null check ends the walk past Object.
        for (Class<?> c = clazz; c != null && c != LivingEntity.class && c != Entity.class && c != Object.class;
                c = c.getSuperclass()) {
            try {
                // getDeclaredFields can throw when a field's type cannot be loaded.
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    // Any subtype of BossEvent counts too.
                    if (BossEvent.class.isAssignableFrom(f.getType())) {
                        return true;
                    }
                }
            } catch (Throwable skip) {
                // A class whose fields cannot be listed contributes nothing.
            }
        }
        return false;
    }

    private static boolean isBetterBossBarsBoss(EntityType<?> type) {
        // One-time lookup. If the class or method is missing, every later call answers no.
        if (!betterBossBarsLooked) {
            betterBossBarsLooked = true;
            try {
                betterBossBarsGetBosses = Class
                        .forName("com.gmail.picono435.betterbossbars.BetterBossBars")
                        .getMethod("getBosses");
            } catch (Throwable absent) {
                betterBossBarsGetBosses = null;
            }
        }
        if (betterBossBarsGetBosses == null) {
            return false;
        }
        try {
            Object map = betterBossBarsGetBosses.invoke(null);
            // Membership is by EntityType key. A result that is not a Map counts as no.
            return map instanceof Map<?, ?> m && m.containsKey(type);
        } catch (Throwable t) {
            // If the reflective call fails, this channel answers no rather than failing the death hook.
            return false;
        }
    }
}
