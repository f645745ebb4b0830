/*
 * Posts ItemTooltipEvent for freshly registered items and checks which lines end up in the
 * tooltip. These are summon hints for altar_of_summoning keys, a brush note, an inventory note for
 * Items.f_42747_, and a One-handed or Two-handed line driven by Better Combat weapon attributes.
 * The last of these also interacts with Quark's attribute tooltip module. tooltip turns the result
 * into plain strings, so whole tooltips are compared in order.
 */
package com.dradezo.bteoptimizationfixes.client;

import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;
import vazkii.quark.content.client.tooltip.AttributeTooltips;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** L7 tooltips: summon items, Better Combat handedness, brush, inventory totem. */
class TooltipTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * There is no containsKey guard here, and each call in this class passes a different id.
     */
    static Item item(String id) {
        Item item = new Item();
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }

    /**
     * The lines are copied into a mutable list because the handlers edit the event's list in
     * place. The event is posted with a null player.
     */
    static List<String> tooltip(Item item, Component... lines) {
        List<Component> list = new ArrayList<>(List.of(lines));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), null, list));
        return list.stream().map(Component::getString).toList();
    }

    /**
     * A line made of a single space joined to a component keyed attribute.modifier.plus.0 with 3.5
     * and the attack-range name. Its rendered string is what the tests compare.
     */
    static MutableComponent rangeLine() {
        return Component.m_237113_(" ").m_7220_(Component.m_237110_("attribute.modifier.plus.0",
                "3.5", Component.m_237115_("attribute.name.generic.attack_range")));
    }

    @Test
    void linesAddedUnderTheItemName() {
        Component name = Component.m_237113_("Name");
        assertEquals(List.of("Name", "Summons entity.meetyourfight.rosalyne", "Use it on the Altar of Summoning"),
                tooltip(item("altar_of_summoning:duskkey"), name));
        assertEquals(List.of("Name", "Brushes suspicious blocks in the Cursed Pyramid", "Lore"),
                tooltip(item("minecraft:brush"), name, Component.m_237113_("Lore")));
        assertEquals(List.of("Name", "Works from anywhere in the inventory"), tooltip(Items.f_42747_, name));
        assertEquals(List.of("Name"), tooltip(item("altar_of_summoning:other"), name));
        assertEquals(List.of("Name"), tooltip(item("minecraft:stick"), name));
        Item claymore = item("simplyswords:claymore");
        WeaponRegistry.register(new ResourceLocation("simplyswords:claymore"), new WeaponAttributes(3.5, true));
        assertEquals(List.of("Name", "attribute.modifier.plus.0", "Two-handed"),
                tooltip(claymore, name, Component.m_237115_("item.modifiers.two_handed"), rangeLine()));
    }

    @Test
    void handednessLinePlacementAndQuarkCompacting() {
        Item dagger = item("simplyswords:dagger");
        WeaponRegistry.register(new ResourceLocation("simplyswords:dagger"), new WeaponAttributes(2.0, false));
        Component name = Component.m_237113_("Name");
        assertEquals(List.of("Name", "One-handed", "Lore"), tooltip(dagger, name, Component.m_237113_("Lore")));
        assertEquals(List.of("One-handed"), tooltip(dagger));
        AttributeTooltips.setModuleEnabled(false);
        try {
            assertEquals(List.of("Name", " attribute.modifier.plus.0", "One-handed"), tooltip(dagger, name, rangeLine()));
        } finally {
            AttributeTooltips.setModuleEnabled(true);
        }
    }
}
