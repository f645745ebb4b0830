package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/** Stand-in for Minecraft 1.19.2 BiomeResolver: the biome at a quart (4-block cell) position. */
@FunctionalInterface
public interface BiomeResolver {
    /** getNoiseBiome(quartX, quartY, quartZ, sampler) */
    Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);
}
