package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;

/** Stand-in for Minecraft 1.19.2 Recipe: a loaded recipe, known by its id. */
public interface Recipe<C extends Container> {
    /** getId */
    ResourceLocation m_6423_();
}
