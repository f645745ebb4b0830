package net.minecraft.tags;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.19.2 TagKey: a tag id inside one registry. */
public final class TagKey<T> {
    /** Tag contents by tag id, the data a datapack's tags/<registry>/<path>.json would load. */
    private static final Map<TagKey<?>, Set<Object>> BOUND = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Adds values to this tag (what loading the tag's data does). */
    @SafeVarargs
    public final TagKey<T> bind(T... values) {
        Set<Object> set = BOUND.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        for (T v : values) set.add(v);
        return this;
    }

    /** Whether {@code value} is in this tag. */
    public boolean contains(T value) {
        Set<Object> set = BOUND.get(this);
        return set != null && set.contains(value);
    }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry == registry && t.location.equals(location);
    }

    @Override public int hashCode() { return Objects.hash(registry, location); }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
