package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Minecraft 1.19.2 EnchantmentHelper: reads/writes a stack's enchantments as NBT lists of {id, lvl}
 * ("StoredEnchantments" on enchanted books, "Enchantments" otherwise).
 */
public class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    private static String listKey(ItemStack stack) {
        return stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
    }

    /** getEnchantments: a new mutable map of the stack's known enchantments and levels */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return out;
        for (Tag t : tag.m_128437_(listKey(stack), Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            ResourceLocation id = ResourceLocation.m_135820_(e.m_128461_("id"));
            Enchantment ench = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (ench != null) out.put(ench, e.m_128451_("lvl"));
        }
        return out;
    }

    /** setEnchantments: books get each one added to StoredEnchantments; other stacks get Enchantments replaced */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        boolean book = stack.m_150930_(Items.f_42690_);
        CompoundTag tag = stack.m_41783_();
        ListTag list = new ListTag();
        if (book && tag != null) list = tag.m_128437_("StoredEnchantments", Tag.TAG_COMPOUND);
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(e.getKey());
            if (id == null) continue;
            if (book) list.removeIf(t -> ((CompoundTag) t).m_128461_("id").equals(id.toString()));
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", id.toString());
            entry.m_128376_("lvl", (short) (int) e.getValue());
            list.add(entry);
        }
        if (list.isEmpty() && !book) {
            if (tag != null) tag.m_128473_("Enchantments");
            return;
        }
        if (tag == null) {
            tag = new CompoundTag();
            stack.m_41751_(tag);
        }
        tag.m_128365_(listKey(stack), list);
    }

    /** getEnchantmentLevel(enchantment, entity): the highest level among the entity's stacks in the enchantment's slots */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int max = 0;
        for (ItemStack stack : enchantment.m_44684_(entity).values()) {
            max = Math.max(max, m_44831_(stack).getOrDefault(enchantment, 0));
        }
        return max;
    }
}
