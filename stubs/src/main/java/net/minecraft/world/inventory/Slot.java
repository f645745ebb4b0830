package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft 1.19.2 Slot: one menu slot showing one slot of a container. */
public class Slot {
    /** container */
    public final Container f_40218_;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    /** set */
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); }
}
