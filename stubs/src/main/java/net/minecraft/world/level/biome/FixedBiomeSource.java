package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft 1.19.2 FixedBiomeSource: one biome everywhere. */
public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    /** possibleBiomes: just the one biome */
    @Override
    public java.util.Set<Holder<Biome>> m_207840_() { return java.util.Set.of(biome); }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) { return biome; }
}
