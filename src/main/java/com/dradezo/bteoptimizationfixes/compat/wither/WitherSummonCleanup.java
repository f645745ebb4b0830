/*
 * When a Wither that was not loaded from disk joins a server level and its m_31502_ value is at
 * least 200, the skull and soul-block pattern around its spawn position is removed. This happens
 * once right away and once more from a task queued for the next server tick. Both passes use the
 * same origin and the same clearing routine.
 */
package com.dradezo.bteoptimizationfixes.compat.wither;

import net.minecraft.core.BlockPos;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remove the freshly summoned Wither's soul-sand/skull pattern while its spawn invulnerability is
 * still active.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WitherSummonCleanup {
    private static final int FRESH_SUMMON_TICKS = 200;

    private WitherSummonCleanup() {}

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof WitherBoss wither)) return;
        if (event.loadedFromDisk() || wither.m_31502_() < FRESH_SUMMON_TICKS) return;

        BlockPos origin = wither.m_20183_();
        clearPattern(level, origin);
        // Clear again on the next server tick in case the pattern is still there.
        level.m_7654_().m_6937_(new TickTask(
                level.m_7654_().m_129921_() + 1, () -> clearPattern(level, origin)));
    }

    private static void clearPattern(ServerLevel level, BlockPos origin) {
        // Scans 27 positions from origin offset (-1,0,-1) to origin offset (1,2,1): the spawn
        // block's column and its eight neighbours, from the spawn level up to two blocks above.
        for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-1, 0, -1), origin.m_7918_(1, 2, 1))) {
            BlockState state = level.m_8055_(p);
            boolean skull = state.m_60713_(Blocks.f_50312_) || state.m_60713_(Blocks.f_50313_);
            if (skull || state.m_204336_(BlockTags.f_13071_)) {
                // Each matching block is replaced with the default state of Blocks.f_50016_ using
                // flag 2, and level event 2001 is fired with the removed state's id.
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                level.m_46796_(2001, p, Block.m_49956_(state));
            }
        }
    }
}
