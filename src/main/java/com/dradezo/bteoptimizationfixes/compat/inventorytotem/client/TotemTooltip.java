package com.dradezo.bteoptimizationfixes.compat.inventorytotem.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

// Con Inventory Totem cargado, se añade una línea al tooltip del Totem of Undying avisando
// de que funciona desde el inventario.
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TotemTooltip {

    private static Boolean inventoryTotemLoaded;

    private TotemTooltip() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!event.getItemStack().m_150930_(Items.f_42747_)) return;
        // Looked up once on the first tooltip and cached for the session. Null means it has not
        // been checked yet.
        if (inventoryTotemLoaded == null) {
            inventoryTotemLoaded = ModList.get().isLoaded("inventorytotem");
        }
        if (!inventoryTotemLoaded) return;
        // La primera línea es el nombre; se mete justo debajo.
        int index = Math.min(1, event.getToolTip().size());
        event.getToolTip().add(index,
                Component.m_237115_("tooltip.bte_optimization_fixes.totem_inventory")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
