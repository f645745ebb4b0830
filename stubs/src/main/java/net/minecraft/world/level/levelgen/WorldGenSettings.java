package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft 1.19.2 WorldGenSettings: the world seed and the structure / bonus chest switches. */
public class WorldGenSettings {
    private final long seed;
    private final boolean generateStructures;
    private final boolean generateBonusChest;

    public WorldGenSettings(long seed, boolean generateStructures, boolean generateBonusChest) {
        this.seed = seed;
        this.generateStructures = generateStructures;
        this.generateBonusChest = generateBonusChest;
    }

    public WorldGenSettings(long seed) {
        this(seed, true, false);
    }

    /** seed */
    public long m_64619_() { return seed; }
}
