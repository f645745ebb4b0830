package net.minecraft.core;

/** Stand-in for Minecraft 1.19.2 SectionPos: a 16x16x16 section coordinate. */
public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** blockToSectionCoord */
    public static int m_123171_(int block) { return block >> 4; }
}
