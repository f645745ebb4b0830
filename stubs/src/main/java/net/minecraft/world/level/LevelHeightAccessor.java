package net.minecraft.world.level;

/** Stand-in for Minecraft 1.19.2 LevelHeightAccessor: a vertical range (min build height, height) and the section maths on it. */
public interface LevelHeightAccessor {
    /** getHeight */
    int m_141928_();

    /** getMinBuildHeight */
    int m_141937_();

    /** getMaxBuildHeight: first y above the range */
    default int m_151558_() { return m_141937_() + m_141928_(); }

    /** getSectionsCount */
    default int m_151559_() { return ((m_151558_() - 1) >> 4) + 1 - (m_141937_() >> 4); }

    /** isOutsideBuildHeight */
    default boolean m_151562_(int y) { return y < m_141937_() || y >= m_151558_(); }

    /** getSectionIndex: index of the 16-high section holding y, counted from the lowest one */
    default int m_151564_(int y) { return (y >> 4) - (m_141937_() >> 4); }

    /** create(minY, height): a fixed accessor */
    static LevelHeightAccessor m_186487_(int minY, int height) {
        return new LevelHeightAccessor() {
            @Override public int m_141928_() { return height; }
            @Override public int m_141937_() { return minY; }
        };
    }
}
