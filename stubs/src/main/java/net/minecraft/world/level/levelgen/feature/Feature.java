package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** Stand-in for Minecraft 1.19.2 Feature: a kind of world generation feature; its id lives in ForgeRegistries.FEATURES. */
public class Feature<FC extends FeatureConfiguration> {
    public Feature() {
    }

    /** place(config, level, generator, random, pos): true if something was placed; this base kind places nothing (subclasses do the work) */
    public boolean m_225028_(FC config, net.minecraft.world.level.WorldGenLevel level, net.minecraft.world.level.chunk.ChunkGenerator generator,
            net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos) {
        return false;
    }

    @Override public String toString() {
        return "Feature{" + net.minecraftforge.registries.ForgeRegistries.FEATURES.getKey(this) + "}";
    }
}
