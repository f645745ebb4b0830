package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft 1.19.2 Enchantment: an enchantment type and the equipment slots it acts from (id in ForgeRegistries.ENCHANTMENTS). */
public class Enchantment {
    private final EquipmentSlot[] slots;

    public Enchantment(EquipmentSlot... slots) {
        this.slots = slots;
    }

    /** getSlotItems: the entity's non-empty stacks in this enchantment's slots */
    public Map<EquipmentSlot, ItemStack> m_44684_(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> out = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) out.put(slot, stack);
        }
        return out;
    }

    @Override public String toString() { return "Enchantment{" + ForgeRegistries.ENCHANTMENTS.getKey(this) + "}"; }
}
