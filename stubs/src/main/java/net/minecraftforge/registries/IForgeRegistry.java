package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge 43 IForgeRegistry: id ↔ value lookups of one registry. */
public interface IForgeRegistry<V> extends Iterable<V> {
    /** Adds {@code value} under {@code key}. */
    void register(ResourceLocation key, V value);

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
