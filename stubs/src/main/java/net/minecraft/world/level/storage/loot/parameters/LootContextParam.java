package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.19.2 LootContextParam: a typed, named loot context parameter. */
public class LootContextParam<T> {
    private final ResourceLocation name;

    public LootContextParam(ResourceLocation name) {
        this.name = name;
    }

    @Override public String toString() { return "<parameter " + name + ">"; }
}
