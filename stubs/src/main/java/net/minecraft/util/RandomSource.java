package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

/** Stand-in for Minecraft 1.19.2 RandomSource: a seeded random number source. */
public interface RandomSource {
    /** create: seeded from the clock */
    static RandomSource m_216327_() { return new LegacyRandomSource(System.nanoTime()); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new LegacyRandomSource(seed); }

    /** setSeed */
    void m_188584_(long seed);

    /** nextInt() */
    int m_188502_();

    /** nextInt(bound): 0 ≤ n < bound */
    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextFloat */
    float m_188501_();

    /** nextDouble */
    double m_188500_();
}
