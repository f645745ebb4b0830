package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft 1.19.2 RandomState: the per-world noise/random state handed to generators (opaque here). */
public class RandomState {
    private final long seed;

    public RandomState() {
        this(0L);
    }

    /** A state for the given world seed (the noise generators derive from it). */
    public RandomState(long seed) {
        this.seed = seed;
    }

    /** The world seed this state was made from. */
    public long seed() { return seed; }

    private final net.minecraft.world.level.biome.Climate.Sampler sampler = new net.minecraft.world.level.biome.Climate.Sampler();

    /** sampler: the climate sampler biome sources read */
    public net.minecraft.world.level.biome.Climate.Sampler m_224579_() { return sampler; }
}
