package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft 1.19.2 AbstractContainerMenu: an open menu's slots; broadcastChanges syncs changed slots. */
public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private int broadcasts;

    protected AbstractContainerMenu() {
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** broadcastChanges: remembers each slot's current stack as sent */
    public void m_38946_() {
        broadcasts++;
        for (int i = 0; i < f_38839_.size(); i++) lastSlots.set(i, f_38839_.get(i).m_7993_());
    }

    /** How many times broadcastChanges ran. */
    public int broadcasts() { return broadcasts; }
}
