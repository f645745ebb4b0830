package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/** Stand-in for Minecraft 1.19.2 RandomSpreadStructurePlacement: one candidate chunk per spacing×spacing region (linear spread). */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final int salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        // This stub rejects separation not below spacing in the constructor; vanilla's constructor
        // does no check, and its codec reports that error instead.
        if (separation >= spacing) throw new IllegalArgumentException("separation must be below spacing");
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    /** spacing */
    public int m_205003_() { return spacing; }

    /** getPotentialStructureChunk(seed, chunkX, chunkZ): the candidate of the region holding the chunk */
    public ChunkPos m_227008_(long seed, int chunkX, int chunkZ) {
        int rx = Math.floorDiv(chunkX, spacing);
        int rz = Math.floorDiv(chunkZ, spacing);
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190064_(seed, rx, rz, salt);
        int range = spacing - separation;
        int ox = random.m_188503_(range);
        int oz = random.m_188503_(range);
        return new ChunkPos(rx * spacing + ox, rz * spacing + oz);
    }

    @Override
    protected boolean isPlacementChunk(ChunkGenerator generator, RandomState randomState, long seed, int chunkX, int chunkZ) {
        ChunkPos cand = m_227008_(seed, chunkX, chunkZ);
        return cand.f_45578_ == chunkX && cand.f_45579_ == chunkZ;
    }
}
