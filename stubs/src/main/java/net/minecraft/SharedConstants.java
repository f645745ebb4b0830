package net.minecraft;

/** Stand-in for Minecraft 1.19.2 SharedConstants: the current game version (1.19.2, world version 3120). */
public class SharedConstants {
    private static final WorldVersion CURRENT = () -> 3120;

    private SharedConstants() {
    }

    /** getCurrentVersion */
    public static WorldVersion m_183709_() { return CURRENT; }
}
