package net.minecraft.world.level;

/** Stand-in for Minecraft 1.19.2 StructureManager: the level's structure start/reference view (its level here). */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    /** The level this manager reads structures from. */
    public LevelAccessor level() { return level; }
}
