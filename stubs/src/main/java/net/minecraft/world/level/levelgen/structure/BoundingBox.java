package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

/** Stand-in for Minecraft 1.19.2 BoundingBox: an inclusive integer box. */
public class BoundingBox {
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    /**
     * Inverted bounds are swapped silently here, while Minecraft's BoundingBox logs an error
     * before swapping them.
     */
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    /** inflatedBy */
    public BoundingBox m_191961_(int d) {
        return new BoundingBox(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    /** intersects */
    public boolean m_71049_(BoundingBox o) {
        return maxX >= o.minX && minX <= o.maxX && maxZ >= o.minZ && minZ <= o.maxZ
                && maxY >= o.minY && minY <= o.maxY;
    }

    /** isInside */
    public boolean m_71051_(Vec3i p) {
        return p.m_123341_() >= minX && p.m_123341_() <= maxX && p.m_123343_() >= minZ
                && p.m_123343_() <= maxZ && p.m_123342_() >= minY && p.m_123342_() <= maxY;
    }

    /** minX */
    public int m_162395_() { return minX; }

    /** minY */
    public int m_162396_() { return minY; }

    /** minZ */
    public int m_162398_() { return minZ; }

    /** maxX */
    public int m_162399_() { return maxX; }

    /** maxY */
    public int m_162400_() { return maxY; }

    /** maxZ */
    public int m_162401_() { return maxZ; }

    @Override public boolean equals(Object o) {
        return o instanceof BoundingBox b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * The text differs from Minecraft's, which lists each bound as name=value.
     */
    @Override public String toString() {
        return "BoundingBox[" + minX + "," + minY + "," + minZ + " -> " + maxX + "," + maxY + "," + maxZ + "]";
    }
}
