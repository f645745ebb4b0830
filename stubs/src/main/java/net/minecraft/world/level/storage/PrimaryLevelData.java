package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldGenSettings;

/** Stand-in for Minecraft 1.19.2 PrimaryLevelData: the world data of a save (name and generation settings). */
public class PrimaryLevelData implements WorldData {
    private final String levelName;
    private final WorldGenSettings worldGenSettings;

    public PrimaryLevelData(String levelName, WorldGenSettings worldGenSettings) {
        this.levelName = levelName;
        this.worldGenSettings = worldGenSettings;
    }

    @Override public WorldGenSettings m_5961_() { return worldGenSettings; }

    @Override public String m_5462_() { return levelName; }
}
