package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft 1.19.2 WorldgenRandom: a random whose bits come from a wrapped source, with the worldgen seeding helpers. */
public class WorldgenRandom extends LegacyRandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        super(0L);
        this.randomSource = randomSource;
    }

    @Override public void m_188584_(long seed) {
        if (randomSource != null) randomSource.m_188584_(seed);
    }

    @Override public int m_64707_(int bits) {
        return randomSource instanceof LegacyRandomSource l ? l.m_64707_(bits) : randomSource.m_188502_() >>> 32 - bits;
    }

    /** setLargeFeatureSeed(seed, chunkX, chunkZ) */
    public void m_190068_(long seed, int chunkX, int chunkZ) {
        m_188584_(seed);
        long a = m_188505_();
        long b = m_188505_();
        m_188584_((long) chunkX * a ^ (long) chunkZ * b ^ seed);
    }

    /** setLargeFeatureWithSalt(seed, regionX, regionZ, salt) */
    public void m_190064_(long seed, int regionX, int regionZ, int salt) {
        m_188584_((long) regionX * 341873128712L + (long) regionZ * 132897987541L + seed + (long) salt);
    }
}
