/*
 * Adds a boss-name line and a usage line to the tooltips of mapped summon items from the altar
 * mod's namespace. The handler finds the item's registry id and looks up its path in the boss map.
 * It inserts two gray translated lines, with the boss name in gold, directly beneath the first
 * tooltip line.
 */
package com.dradezo.bteoptimizationfixes.compat.altarofsummoning.client;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Adds two lines to the Altar of Summoning summon items' tooltips: the boss the item summons, and
 * where to use it.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SummonItemTooltips {

    private static final String ALTAR_NAMESPACE = "altar_of_summoning";

    /**
     * Maps an item's registry path to the boss part of the entity translation key
     * `entity.meetyourfight.<boss>`. Items missing from this map get no extra lines.
     */
    private static final Map<String, String> BOSS_BY_ITEM = Map.of(
            "hauntedbell", "bellringer",
            "devilsante", "dame_fortuna",
            "duskkey", "rosalyne",
            "fossilbait", "swampjaw");

    private SummonItemTooltips() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
        // Items that are unregistered or come from another namespace are left untouched.
        if (id == null || !ALTAR_NAMESPACE.equals(id.m_135827_())) {
            return;
        }
        String boss = BOSS_BY_ITEM.get(id.m_135815_());
        if (boss == null) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        // For a tooltip holding only the name line, the size is 1, so the index is 1 and the lines
        // go after the name. For an empty list the index is 0, so the insert stays in range.
        int index = Math.min(1, tooltip.size());
        tooltip.add(index, Component.m_237110_("tooltip.bte_optimization_fixes.altar_summon.boss",
                        Component.m_237115_("entity.meetyourfight." + boss).m_130940_(ChatFormatting.GOLD))
                .m_130940_(ChatFormatting.GRAY));
        // Placed right after the boss line, so the two lines stay together in that order.
        tooltip.add(index + 1, Component.m_237115_("tooltip.bte_optimization_fixes.altar_summon.where")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
