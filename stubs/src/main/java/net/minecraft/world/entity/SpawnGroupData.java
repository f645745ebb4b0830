package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.19.2 SpawnGroupData: data shared by mobs spawned together. */
public interface SpawnGroupData {
}
