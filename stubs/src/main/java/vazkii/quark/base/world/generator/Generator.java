package vazkii.quark.base.world.generator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/** Stand-in for Quark Generator: a world generator run once per chunk, with its own seeded random. */
public abstract class Generator {
    /**
     * Runs this generator for the chunk whose lowest corner is {@code pos}, with a random seeded from the world
     * seed, the chunk and the increment; returns the next seed increment.
     */
    public int generate(int seedIncrement, long seed, WorldGenRegion world, ChunkGenerator generator, BlockPos pos) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(seed));
        random.m_190064_(seed, pos.m_123341_() >> 4, pos.m_123343_() >> 4, seedIncrement);
        generateChunk(world, generator, random, pos);
        return seedIncrement + 1;
    }

    /** This generator's work in one chunk. */
    public abstract void generateChunk(WorldGenRegion world, ChunkGenerator generator, RandomSource random, BlockPos pos);
}
