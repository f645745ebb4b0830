package net.minecraft.world;

/** Stand-in for Minecraft 1.19.2 Difficulty. */
public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
