package net.minecraft.core;

/** Stand-in for Minecraft 1.19.2 SectionPos: a 16x16x16 section coordinate. */
public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** of(chunkX, sectionY, chunkZ) */
    public static SectionPos m_123173_(int x, int y, int z) { return new SectionPos(x, y, z); }

    /** blockToSectionCoord */
    public static int m_123171_(int block) { return block >> 4; }

    /** sectionToBlockCoord */
    public static int m_123223_(int section) { return section << 4; }
}
