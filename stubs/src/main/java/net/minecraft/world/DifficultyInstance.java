package net.minecraft.world;

/** Stand-in for Minecraft 1.19.2 DifficultyInstance: the level difficulty at one place and time. */
public class DifficultyInstance {
    private final Difficulty base;
    private final long levelTime;

    public DifficultyInstance(Difficulty base, long levelTime) {
        this.base = base;
        this.levelTime = levelTime;
    }

    /** The level time it was taken at. */
    public long levelTime() { return levelTime; }
}
