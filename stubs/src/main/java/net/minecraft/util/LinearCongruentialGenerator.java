package net.minecraft.util;

/** Stand-in for Minecraft 1.19.2 LinearCongruentialGenerator: the 64-bit LCG step used to mix seeds with coordinates. */
public final class LinearCongruentialGenerator {
    private static final long MULTIPLIER = 6364136223846793005L;
    private static final long INCREMENT = 1442695040888963407L;

    private LinearCongruentialGenerator() {}

    /** next(seed, salt): one LCG step of seed, plus salt */
    public static long m_13972_(long seed, long salt) {
        seed *= seed * MULTIPLIER + INCREMENT;
        return seed + salt;
    }
}
