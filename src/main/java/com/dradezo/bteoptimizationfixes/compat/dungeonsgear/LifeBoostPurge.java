/*
 * Keeps the dungeons_gear life_boost enchantment and its max-health modifier off players. Login
 * and the periodic end-of-tick check run purge, which passes every inventory slot through strip
 * and then drops the modifier. A Clone event only removes the modifier, and opening a container
 * runs the same strip over the menu's slots. strip signals a change by returning a different stack
 * from the one it was given, and every caller writes the slot back only in that case. The
 * enchantment is looked up in the registry on each call, so when it is not registered the item
 * work is skipped.
 */
package com.dradezo.bteoptimizationfixes.compat.dungeonsgear;

import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Removes the Dungeons Gear Life Boost enchantment from player inventories and
 * opened containers (enchanted books left empty become plain books), and removes
 * its max-health modifier from players, on login, respawn, periodic tick and
 * container open.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LifeBoostPurge {

    private static final ResourceLocation ENCHANTMENT = new ResourceLocation("dungeons_gear", "life_boost");
    private static final UUID MODIFIER = UUID.fromString("ddea725c-1b2e-432e-b96d-871526e69606");
    private static final int INTERVAL = 40; // every 2 seconds per player

    private LifeBoostPurge() {}

    private static Enchantment enchantment() {
        return ForgeRegistries.ENCHANTMENTS.getValue(ENCHANTMENT);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            purge(player);
        }
    }

    /**
     * LOWEST priority makes this run after handlers at higher priorities, so it sees whatever they
     * put on the new player; items are left to the next purge.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drop any modifier that ended up on the new player instance.
            removeModifier(player);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Runs purge only when the player's f_19797_ counter is a multiple of INTERVAL (0, 40, 80
        // and so on); the END check limits it to one of the two phases each tick.
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % INTERVAL != 0) {
            return;
        }
        purge(player);
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        Enchantment ench = enchantment();
        // Without the enchantment registered there is nothing to strip; entities that are not
        // ServerPlayer are ignored too.
        if (ench == null || !(event.getEntity() instanceof ServerPlayer)) {
            return;
        }
        AbstractContainerMenu menu = event.getContainer();
        boolean changed = false;
        for (Slot slot : menu.f_38839_) {
            ItemStack stack = slot.m_7993_();
            ItemStack clean = strip(stack, ench);
            if (clean != stack) {
                slot.m_5852_(clean);
                changed = true;
            }
        }
        // m_38946_ is called once after the loop, and only when at least one slot was replaced.
        if (changed) {
            menu.m_38946_();
        }
    }

    private static void purge(ServerPlayer player) {
        Enchantment ench = enchantment();
        // The modifier is still removed even when the enchantment is not registered.
        if (ench != null) {
            Inventory inventory = player.m_150109_();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                ItemStack stack = inventory.m_8020_(i);
                ItemStack clean = strip(stack, ench);
                if (clean != stack) {
                    inventory.m_6836_(i, clean);
                }
            }
        }
        removeModifier(player);
    }

    /**
     * Returns the very same instance when there is nothing to remove (an empty stack or no
     * life_boost), which callers detect with !=.
     */
    private static ItemStack strip(ItemStack stack, Enchantment ench) {
        if (stack.m_41619_()) {
            return stack;
        }
        Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
        if (!enchants.containsKey(ench)) {
            return stack;
        }
        enchants.remove(ench);
        // An enchanted book with no enchantments left becomes a plain book.
        if (stack.m_150930_(Items.f_42690_) && enchants.isEmpty()) {
            // Only the count carries over to the plain book; any other data on the enchanted book
            // is dropped.
            return new ItemStack(Items.f_42517_, stack.m_41613_());
        }
        ItemStack copy = stack.m_41777_();
        if (copy.m_150930_(Items.f_42690_) && copy.m_41783_() != null) {
            // Clear stored enchantments fully; re-add the survivors below.
            copy.m_41783_().m_128473_("StoredEnchantments");
        }
        // Writes back only the remaining enchantments, so a book holding life_boost and one other
        // keeps just the other one.
        EnchantmentHelper.m_44865_(enchants, copy);
        return copy;
    }

    private static void removeModifier(Player player) {
        AttributeInstance instance = player.m_21051_(Attributes.f_22276_);
        // If the attribute or the modifier is absent, nothing happens and the player's health is
        // left alone.
        if (instance != null && instance.m_22111_(MODIFIER) != null) {
            instance.m_22120_(MODIFIER);
            // Clamp health that only fit under the boosted maximum.
            if (player.m_21223_() > player.m_21233_()) {
                player.m_21153_(player.m_21233_());
            }
        }
    }
}
