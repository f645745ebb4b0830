package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.19.2 AbstractContainerMenu: an open menu's slots; broadcastChanges sends them to the client. */
public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private int broadcasts;

    protected AbstractContainerMenu() {
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /** broadcastChanges: sends the slots to the client (counted here) */
    public void m_38946_() {
        broadcasts++;
    }

    /** How many times broadcastChanges ran. */
    public int broadcasts() { return broadcasts; }
}
