package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft 1.19.2 Inventory: a player's 36 main slots, 4 armor slots and offhand slot, plus the selected hotbar slot. */
public class Inventory implements Container {
    /** items: slots 0-35 (0-8 hotbar) */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /** armor: slots 36-39 (feet, legs, chest, head) */
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    /** offhand: slot 40 */
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private List<ItemStack> listOf(int[] slot) {
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    /** getContainerSize: 41 */
    @Override public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    /** getItem */
    @Override public ItemStack m_8020_(int slot) {
        int[] s = {slot};
        List<ItemStack> list = listOf(s);
        return list == null ? ItemStack.f_41583_ : list.get(s[0]);
    }

    /** setItem */
    @Override public void m_6836_(int slot, ItemStack stack) {
        int[] s = {slot};
        List<ItemStack> list = listOf(s);
        if (list != null) list.set(s[0], stack);
    }

    /** getSelected: the stack in the selected hotbar slot */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }
}
