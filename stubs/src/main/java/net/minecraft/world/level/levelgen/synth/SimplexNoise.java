package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

/**
 * Stand-in for Minecraft 1.19.2 SimplexNoise: smooth 2D noise in about [-1, 1] from a seeded permutation table
 * (plain gradient noise on a unit grid, not the simplex lattice).
 */
public class SimplexNoise {
    private final int[] p = new int[512];

    /**
     * Vanilla first draws three nextDouble coordinate offsets and shuffles front to back, so the
     * same random source yields a different table and noise here.
     */
    public SimplexNoise(RandomSource random) {
        int[] perm = new int[256];
        for (int i = 0; i < 256; i++) perm[i] = i;
        for (int i = 255; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            int t = perm[i];
            perm[i] = perm[j];
            perm[j] = t;
        }
        for (int i = 0; i < 512; i++) p[i] = perm[i & 255];
    }

    /** getValue(x, y): 2D noise */
    public double m_75464_(double x, double y) {
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        double fx = x - x0, fy = y - y0;
        double u = fade(fx), v = fade(fy);
        double n00 = grad(hash(x0, y0), fx, fy);
        double n10 = grad(hash(x0 + 1, y0), fx - 1, fy);
        double n01 = grad(hash(x0, y0 + 1), fx, fy - 1);
        double n11 = grad(hash(x0 + 1, y0 + 1), fx - 1, fy - 1);
        double a = n00 + u * (n10 - n00);
        double b = n01 + u * (n11 - n01);
        return (a + v * (b - a)) * 1.4142135623730951;
    }

    private int hash(int x, int y) { return p[p[x & 255] + (y & 255)]; }

    private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }

    private static double grad(int h, double x, double y) {
        switch (h & 3) {
            case 0: return x + y;
            case 1: return -x + y;
            case 2: return x - y;
            default: return -x - y;
        }
    }
}
