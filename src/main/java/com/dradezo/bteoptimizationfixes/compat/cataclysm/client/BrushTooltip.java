/*
 * Client-side Forge tooltip handler that adds one grey italic translated line to the brush item's
 * tooltip, but only while the cataclysm mod is loaded.
 */
package com.dradezo.bteoptimizationfixes.compat.cataclysm.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * When Cataclysm is loaded, adds a hint line under the brush's name in its tooltip,
 * using the {@code tooltip.bte_optimization_fixes.brush_cursed_pyramid} key.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BrushTooltip {

    private static final ResourceLocation BRUSH = new ResourceLocation("minecraft", "brush");

    private static Boolean cataclysmLoaded;

    private BrushTooltip() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!BRUSH.equals(ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_()))) {
            return;
        }
        // The mod list is queried lazily on the first brush tooltip and the answer is reused after
        // that, so tooltips of other items never trigger the check.
        if (cataclysmLoaded == null) {
            cataclysmLoaded = ModList.get().isLoaded("cataclysm");
        }
        if (!cataclysmLoaded) {
            return;
        }

        // Inserts right after the first line; on an empty tooltip min(1, 0) gives 0, so the line
        // is simply added and the index never goes out of range.
        int index = Math.min(1, event.getToolTip().size());
        event.getToolTip().add(index, Component.m_237115_("tooltip.bte_optimization_fixes.brush_cursed_pyramid")
            .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
