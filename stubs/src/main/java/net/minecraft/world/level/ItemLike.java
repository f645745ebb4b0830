package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Stand-in for Minecraft 1.19.2 ItemLike: anything that names an item (an Item, a Block with an item). */
public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
