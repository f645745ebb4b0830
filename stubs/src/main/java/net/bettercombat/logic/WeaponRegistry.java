package net.bettercombat.logic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Better Combat WeaponRegistry: weapon attributes by item id (what its data files assign). */
public final class WeaponRegistry {
    private static final Map<ResourceLocation, WeaponAttributes> REGISTRATIONS = new ConcurrentHashMap<>();

    private WeaponRegistry() {}

    /** Assigns attributes to an item id (loading a weapon_attributes file does this). */
    public static void register(ResourceLocation itemId, WeaponAttributes attributes) {
        REGISTRATIONS.put(itemId, attributes);
    }

    /** The attributes of an item id, or null. */
    public static WeaponAttributes getAttributes(ResourceLocation itemId) {
        return itemId == null ? null : REGISTRATIONS.get(itemId);
    }

    /** The attributes of the stack's item, or null for an empty stack or an item that is no weapon. */
    public static WeaponAttributes getAttributes(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        return getAttributes(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }
}
