package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.world.level.chunk.BiomeResolver;

/** Stand-in for Minecraft 1.19.2 BiomeSource: gives the biome at a quart position. */
public abstract class BiomeSource implements BiomeResolver {
    private final java.util.Set<Holder<Biome>> possibleBiomes = new java.util.LinkedHashSet<>();

    protected BiomeSource() {
    }

    /** A source that can give the listed biomes. */
    protected BiomeSource(java.util.Collection<Holder<Biome>> possibleBiomes) {
        this.possibleBiomes.addAll(possibleBiomes);
    }

    /** possibleBiomes: every biome this source can give */
    public java.util.Set<Holder<Biome>> m_207840_() { return possibleBiomes; }

    /** getNoiseBiome(quartX, quartY, quartZ, sampler) */
    @Override
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);
}
