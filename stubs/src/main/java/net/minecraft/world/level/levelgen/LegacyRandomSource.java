package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft 1.19.2 LegacyRandomSource: the 48-bit linear congruential generator. */
public class LegacyRandomSource implements RandomSource {
    private static final long MULTIPLIER = 0x5DEECE66DL;
    private static final long MASK = (1L << 48) - 1;
    private long seed;

    public LegacyRandomSource(long seed) {
        m_188584_(seed);
    }

    @Override public void m_188584_(long seed) { this.seed = (seed ^ MULTIPLIER) & MASK; }

    /** next(bits) */
    public int m_64707_(int bits) {
        // Minecraft keeps the seed atomic and throws on concurrent use; this stub's plain field
        // has no such check.
        seed = seed * MULTIPLIER + 0xBL & MASK;
        return (int) (seed >> 48 - bits);
    }

    @Override public int m_188502_() { return m_64707_(32); }

    @Override public int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * m_64707_(31) >> 31);
        int bits;
        int val;
        do {
            bits = m_64707_(31);
            val = bits % bound;
        } while (bits - val + (bound - 1) < 0);
        return val;
    }

    @Override public long m_188505_() { return ((long) m_64707_(32) << 32) + m_64707_(32); }

    @Override public boolean m_188499_() { return m_64707_(1) != 0; }

    @Override public float m_188501_() { return m_64707_(24) * 5.9604645E-8F; }

    @Override public double m_188500_() { return (((long) m_64707_(26) << 27) + m_64707_(27)) * 1.110223E-16F; }
}
