package net.minecraft.core;

/** Stand-in for Minecraft 1.19.2 QuartPos: biome "quart" coordinates (4 blocks per quart). */
public final class QuartPos {
    private QuartPos() {
    }

    /** fromBlock: block coordinate to quart (x &gt;&gt; 2) */
    public static int m_175400_(int block) { return block >> 2; }
}
