package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Stand-in for Minecraft 1.19.2 Registry: maps keys to entries in insertion order; also holds the registry keys. */
public class Registry<T> {
    /** PLACED_FEATURE_REGISTRY */
    public static final ResourceKey<Registry<PlacedFeature>> f_194567_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/placed_feature"));
    /** STRUCTURE_REGISTRY */
    public static final ResourceKey<Registry<Structure>> f_235725_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/structure"));

    /** BIOME_REGISTRY */
    public static final ResourceKey<Registry<net.minecraft.world.level.biome.Biome>> f_122885_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));

    /** DIMENSION_REGISTRY */
    public static final ResourceKey<Registry<net.minecraft.world.level.Level>> f_122819_ = ResourceKey.m_135788_(new ResourceLocation("dimension"));

    /** ENTITY_TYPE_REGISTRY */
    public static final ResourceKey<Registry<net.minecraft.world.entity.EntityType<?>>> f_122903_ = ResourceKey.m_135788_(new ResourceLocation("entity_type"));
    /** BLOCK_REGISTRY */
    public static final ResourceKey<Registry<net.minecraft.world.level.block.Block>> f_122901_ = ResourceKey.m_135788_(new ResourceLocation("block"));

    /** ITEM_REGISTRY */
    public static final ResourceKey<Registry<net.minecraft.world.item.Item>> f_122904_ = ResourceKey.m_135788_(new ResourceLocation("item"));
    /** ITEM: the item registry (ForgeRegistries.ITEMS writes into it) */
    public static final Registry<net.minecraft.world.item.Item> f_122827_ = new Registry<>(f_122904_);

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds (or replaces) the entry under {@code id}; returns the value. */
    public T register(ResourceLocation id, T value) {
        entries.put(ResourceKey.m_135785_(key, id), value);
        return value;
    }

    /** entrySet */
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() { return entries.entrySet(); }

    /** getKey: the id of {@code value}, or null */
    public ResourceLocation m_7981_(T value) {
        for (Map.Entry<ResourceKey<T>, T> e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey().m_135782_();
        }
        return null;
    }

    /** get(ResourceLocation): the entry or null */
    public T m_7745_(ResourceLocation id) {
        return entries.get(ResourceKey.m_135785_(key, id));
    }

    /** getTagOrEmpty: holders of the entries bound to the tag, in registration order */
    public Iterable<Holder<T>> m_206058_(net.minecraft.tags.TagKey<T> tag) {
        java.util.List<Holder<T>> out = new java.util.ArrayList<>();
        for (Map.Entry<ResourceKey<T>, T> e : entries.entrySet()) {
            if (tag.contains(e.getValue())) out.add(new Holder.Reference<>(e.getKey(), e.getValue()));
        }
        return out;
    }
}
