package net.minecraft.world.level.biome;

/** Stand-in for Minecraft 1.19.2 Biome: an opaque biome value (compared by identity). */
public class Biome {
    public Biome() {}
}
