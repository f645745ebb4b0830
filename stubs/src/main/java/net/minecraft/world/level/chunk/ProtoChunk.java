package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;

/** Stand-in for Minecraft 1.19.2 ProtoChunk: a chunk still being generated. */
public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        super(pos, heightAccessor);
    }

    /** A proto chunk over the given sections (used by ImposterProtoChunk). */
    protected ProtoChunk(ChunkPos pos, LevelHeightAccessor heightAccessor, LevelChunkSection[] sections) {
        super(pos, heightAccessor, sections);
    }
}
