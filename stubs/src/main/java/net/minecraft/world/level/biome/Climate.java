package net.minecraft.world.level.biome;

/** Stand-in for Minecraft 1.19.2 Climate: only its Sampler type. */
public class Climate {
    /** Stand-in for Climate.Sampler: the climate noise sampler handed to biome resolvers (opaque here). */
    public static class Sampler {
        public Sampler() {}
    }
}
