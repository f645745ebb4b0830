package net.minecraft.world.level;

/** Stand-in for Minecraft 1.19.2 WorldGenLevel: the level view features and placements work on. */
public interface WorldGenLevel extends ServerLevelAccessor {
}
