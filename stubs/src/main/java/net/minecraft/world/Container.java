package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft 1.19.2 Container: numbered item slots. */
public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);
}
