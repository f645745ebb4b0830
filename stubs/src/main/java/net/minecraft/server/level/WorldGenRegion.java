package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Stand-in for Minecraft 1.19.2 WorldGenRegion: a generation view over a set of chunks of a ServerLevel; blocks are read and written through those chunks. */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();

    /** A region over the given chunks (the height range is the level's). */
    public WorldGenRegion(ServerLevel level, List<ChunkAccess> chunks) {
        this.level = level;
        for (ChunkAccess c : chunks) this.chunks.put(c.m_7697_().m_45588_(), c);
    }

    /** getLevel */
    @Override
    public ServerLevel m_6018_() { return level; }

    /** hasChunk */
    public boolean m_7232_(int x, int z) {
        return chunks.containsKey(ChunkPos.m_45589_(x, z));
    }

    /** getChunk(x, z): fails for a chunk outside the region */
    public ChunkAccess m_6325_(int x, int z) {
        ChunkAccess c = chunks.get(ChunkPos.m_45589_(x, z));
        if (c == null) throw new IllegalStateException("chunk " + x + ", " + z + " is not in this region");
        return c;
    }

    /** getBlockState: through the chunk holding pos */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_8055_(pos);
    }

    /** setBlock: into the chunk holding pos */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_6978_(pos, state, false);
        return true;
    }

    /** getMinBuildHeight */
    @Override
    public int m_141937_() { return level.m_141937_(); }

    /** getHeight */
    @Override
    public int m_141928_() { return level.m_141928_(); }

    /** getChunk(x, z, status, nonnull): the region's chunk if it has reached the status; else null, or a failure when nonnull */
    @Override
    public ChunkAccess m_6522_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean nonnull) {
        ChunkAccess c = chunks.get(ChunkPos.m_45589_(x, z));
        if (c != null && c.m_6415_().m_62427_(status)) return c;
        if (nonnull) throw new IllegalStateException("chunk " + x + ", " + z + " is not in this region at " + status);
        return null;
    }

    /** getBlockEntity: through the chunk holding pos */
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_7702_(pos);
    }

    /** scheduleTick: into the level's tick list */
    @Override
    public void m_186460_(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        level.m_186460_(pos, block, delay);
    }

    /** getRandom: the level's */
    @Override
    public net.minecraft.util.RandomSource m_213780_() { return level.m_213780_(); }

    /** registryAccess: the level's */
    @Override
    public net.minecraft.core.RegistryAccess m_5962_() { return level.m_5962_(); }
}
