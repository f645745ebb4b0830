package com.infamous.dungeons_libraries.items.artifacts;

import net.minecraft.world.item.Item;

/** Stand-in for Dungeons Libraries ArtifactItem: the base class of the Dungeons artifacts (an item with durability). */
public class ArtifactItem extends Item {
    public ArtifactItem(Properties properties) {
        super(properties);
    }
}
