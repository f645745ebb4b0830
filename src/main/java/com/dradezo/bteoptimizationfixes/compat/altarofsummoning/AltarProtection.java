/*
 * Registers Forge event handlers that stop the Altar of Summoning block from being destroyed by
 * block breaking, explosions or mobs. All four handlers share one block reference, which `isAltar`
 * resolves lazily on first use. Breaking by a player is stopped twice: the break speed is set to
 * zero, and the break event itself is cancelled.
 */
package com.dradezo.bteoptimizationfixes.compat.altarofsummoning;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps the Altar of Summoning block from being destroyed.
 *
 * <p>Only players with instant-build abilities (creative) may break it. For everyone else the
 * break speed is zeroed and the break is cancelled; explosions and mobs cannot destroy it either.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AltarProtection {

    private static final ResourceLocation ALTAR_ID =
            new ResourceLocation("altar_of_summoning", "altarofsummoning");

    /**
     * Null until the first `isAltar` call. If the registry has no entry for the id, it holds the
     * fallback block so the lookup is not repeated.
     */
    private static Block altar;

    private AltarProtection() {
    }

    private static boolean isAltar(BlockState state) {
        if (altar == null) {
            Block b = ForgeRegistries.BLOCKS.getValue(ALTAR_ID);
            altar = b == null ? Blocks.f_50016_ : b;
        }
        // The fallback check makes every state fail the test when the altar is not registered.
        return altar != Blocks.f_50016_ && state.m_60713_(altar);
    }

    private static boolean canBreak(Player player) {
        // A null player counts as not allowed to break the block.
        return player != null && player.m_150110_().f_35937_;
    }

    /**
     * Runs after higher-priority listeners, so any speed they set is overwritten with zero.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (isAltar(event.getState()) && !canBreak(event.getEntity())) {
            event.setNewSpeed(0.0F);
        }
    }

    /**
     * Runs before other listeners, so they receive the break already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (isAltar(event.getState()) && !canBreak(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    /** Keeps the altar off every explosion's destruction list. */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Reads each affected position's state from the level. Removing a position from this list
        // keeps the explosion from destroying that block.
        event.getAffectedBlocks().removeIf(p -> isAltar(event.getLevel().m_8055_(p)));
    }

    @SubscribeEvent
    public static void onMobDestroy(LivingDestroyBlockEvent event) {
        // There is no entity check here, so every mob is blocked.
        if (isAltar(event.getState())) {
            event.setCanceled(true);
        }
    }
}
