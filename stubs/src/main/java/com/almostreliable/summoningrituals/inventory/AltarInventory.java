package com.almostreliable.summoningrituals.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Summoning Rituals AltarInventory: the inserted input stacks in insertion order and the catalyst. */
public class AltarInventory {
    private final List<ItemStack> items = new ArrayList<>();
    private ItemStack catalyst = ItemStack.f_41583_;

    public AltarInventory() {
    }

    /** Inserts a copy of {@code stack} as the newest input; returns what was not taken (always empty). */
    public ItemStack insertItem(ItemStack stack) {
        if (!stack.m_41619_()) items.add(stack.m_41777_());
        return ItemStack.f_41583_;
    }

    /** Removes and returns the newest input, EMPTY if there is none. */
    public ItemStack popLastInserted() {
        return items.isEmpty() ? ItemStack.f_41583_ : items.remove(items.size() - 1);
    }

    /** The non-empty input stacks, oldest first. */
    public List<ItemStack> getNoneEmptyItems() {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : items) if (!s.m_41619_()) out.add(s);
        return out;
    }

    public ItemStack getCatalyst() { return catalyst; }

    public void setCatalyst(ItemStack stack) { catalyst = stack; }
}
