package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldGenSettings;

/** Stand-in for Minecraft 1.19.2 WorldData: the saved world's data. */
public interface WorldData {
    /** worldGenSettings */
    WorldGenSettings m_5961_();

    /** getLevelName */
    String m_5462_();
}
