package net.minecraft.world.level.levelgen.feature.configurations;

/** Stand-in for Minecraft 1.19.2 FeatureConfiguration: the settings of one configured feature. */
public interface FeatureConfiguration {
}
