package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/** Stand-in for Minecraft 1.19.2 StructurePlacement: decides which chunks may start a structure of its set. */
public abstract class StructurePlacement {
    protected StructurePlacement() {
    }

    /** isStructureChunk(generator, randomState, seed, chunkX, chunkZ) */
    public boolean m_227054_(ChunkGenerator generator, RandomState randomState, long seed, int chunkX, int chunkZ) {
        return isPlacementChunk(generator, randomState, seed, chunkX, chunkZ);
    }

    /** isPlacementChunk: the placement's own rule */
    protected abstract boolean isPlacementChunk(ChunkGenerator generator, RandomState randomState, long seed,
            int chunkX, int chunkZ);
}
