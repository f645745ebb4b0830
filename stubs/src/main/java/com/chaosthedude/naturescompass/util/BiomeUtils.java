package com.chaosthedude.naturescompass.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/** Stand-in for Nature's Compass BiomeUtils: the biome ids the compass offers (every biome of the level's registry). */
public class BiomeUtils {
    private BiomeUtils() {
    }

    /** Every biome id registered in the level's biome registry, in registry order. */
    public static List<ResourceLocation> getAllowedBiomeKeys(Level level) {
        List<ResourceLocation> keys = new ArrayList<>();
        Registry<Biome> registry = level.m_5962_().m_175515_(Registry.f_122885_);
        for (Map.Entry<ResourceKey<Biome>, Biome> e : registry.m_6579_()) {
            keys.add(e.getKey().m_135782_());
        }
        return keys;
    }
}
