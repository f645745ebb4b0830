/*
 * Per-player movement roll. Each call compares the player's block position with a checkpoint kept
 * in CHECKPOINTS under the player's UUID. Once the player is DISTANCE or more blocks away, the
 * checkpoint moves to the current position and a random roll against CHANCE_PER_LEVEL times the
 * enchantment level decides whether the loot table runs. Generated stacks are spawned as item
 * entities at the player's coordinates. The enchantment lookup is cached in a static field once it
 * succeeds.
 */
package com.dradezo.bteoptimizationfixes.compat.dungeonsgear;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Lucky Explorer effect: every 32 blocks travelled, loot from the
 * {@code dungeons_gear:enchantments/lucky_explorer} table can drop at the player
 * with {@code 0.1 * level} chance. Server-side only.
 */
public final class LuckyExplorer {

    /** Blocks travelled between proc checks. */
    public static final int DISTANCE = 32;

    /** Proc chance per enchantment level. */
    public static final float CHANCE_PER_LEVEL = 0.1f;

    private static final ResourceLocation ENCHANTMENT =
        new ResourceLocation("dungeons_gear", "lucky_explorer");
    private static final ResourceLocation LOOT_TABLE =
        new ResourceLocation("dungeons_gear", "enchantments/lucky_explorer");

    /**
     * Each checkpoint is stored as a long and rebuilt into a BlockPos for the distance test.
     */
    private static final Map<java.util.UUID, Long> CHECKPOINTS = new ConcurrentHashMap<>();
    private static Enchantment enchantment;

    private LuckyExplorer() {}

    public static void tick(Player player) {
        if (!(player.f_19853_ instanceof ServerLevel level) || !player.m_6084_() || player.m_7500_() || player.m_5833_()) {
            return;
        }
        if (enchantment == null) {
            enchantment = ForgeRegistries.ENCHANTMENTS.getValue(ENCHANTMENT);
            // A failed lookup leaves the field null, so the registry is asked again on the next
            // call.
            if (enchantment == null) {
                return;
            }
        }
        int lvl = EnchantmentHelper.m_44836_(enchantment, player);
        if (lvl <= 0) {
            return;
        }
        BlockPos pos = player.m_20183_();
        Long last = CHECKPOINTS.get(player.m_20148_());
        // Compares the squared distance with 32 * 32 = 1024: moving 20 blocks on x and 25 on z
        // gives 400 + 625 = 1025, which resets the checkpoint and goes on to roll.
        if (last == null || pos.m_123331_(BlockPos.m_122022_(last)) >= (double) DISTANCE * DISTANCE) {
            CHECKPOINTS.put(player.m_20148_(), pos.m_121878_());
            if (last == null) {
                return; // first observation, just record the checkpoint
            }
        } else {
            return;
        }
        // At level 3 the threshold is 0.3, so a roll of 0.25 goes on to the drop and a roll of 0.4
        // returns.
        if (player.m_217043_().m_188501_() >= CHANCE_PER_LEVEL * lvl) {
            return;
        }

        LootTable table = level.m_7654_().m_129898_().m_79217_(LOOT_TABLE);
        // The context carries the player's position and the player itself, and uses the player's
        // own random source.
        LootContext context = new LootContext.Builder(level)
            .m_78972_(LootContextParams.f_81460_, player.m_20182_())
            .m_78972_(LootContextParams.f_81455_, player)
            .m_230911_(player.m_217043_())
            .m_78975_(LootContextParamSets.f_81411_);
        for (ItemStack stack : table.m_230922_(context)) {
            level.m_7967_(new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack));
        }
    }
}
