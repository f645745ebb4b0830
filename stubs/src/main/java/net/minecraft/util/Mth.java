package net.minecraft.util;

/** Stand-in for Minecraft 1.19.2 Mth: math helpers. */
public final class Mth {
    private Mth() {
    }

    /** frac(double): the fractional part, x - floor(x), in [0, 1) */
    public static double m_14185_(double x) { return x - Math.floor(x); }

    /** square(double) */
    public static double m_144952_(double v) { return v * v; }

    /** sqrt(float) */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
}
