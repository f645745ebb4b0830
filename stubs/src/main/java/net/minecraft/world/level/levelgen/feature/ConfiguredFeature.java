package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** Stand-in for Minecraft 1.19.2 ConfiguredFeature: a feature type with its configuration. */
public final class ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>> {
    private final F feature;
    private final FC config;

    public ConfiguredFeature(F feature, FC config) {
        this.feature = feature;
        this.config = config;
    }

    /** feature() */
    public F f_65377_() { return feature; }

    /** place(level, generator, random, pos): the feature placed with this configuration */
    public boolean m_224953_(net.minecraft.world.level.WorldGenLevel level, net.minecraft.world.level.chunk.ChunkGenerator generator,
            net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos pos) {
        return feature.m_225028_(config, level, generator, random, pos);
    }

    @Override public String toString() { return "Configured: " + feature + ": " + config; }
}
