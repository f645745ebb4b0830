package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft 1.19.2 IntProvider: an int drawn from a random source. */
public abstract class IntProvider {
    /** sample */
    public abstract int m_214085_(RandomSource random);
}
