/*
 * An integer triple compared and hashed as in Minecraft.
 */
package net.minecraft.core;

/** Stand-in for Minecraft 1.19.2 Vec3i: an integer x/y/z triple. */
public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() { return x; }

    /** getY */
    public int m_123342_() { return y; }

    /** distSqr: squared distance to another position */
    public double m_123331_(Vec3i other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getZ */
    public int m_123343_() { return z; }

    @Override public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    /**
     * This stub prints "[x, y, z]", unlike Minecraft's named form "Vec3i{x=1, y=2, z=3}".
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }

    /** toShortString: "x, y, z" */
    public String m_123344_() { return m_123341_() + ", " + m_123342_() + ", " + m_123343_(); }
}
