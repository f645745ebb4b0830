package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Stand-in for Minecraft 1.19.2 ServerChunkCache: the loaded chunks of a level by position, and the region tickets held on them. */
public class ServerChunkCache {
    /** One region ticket: type, position, distance level and key value. */
    public record Ticket(TicketType<?> type, ChunkPos pos, int level, Object value) {}

    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** getChunkNow: the loaded chunk, or null */
    public synchronized LevelChunk m_7131_(int x, int z) {
        return loaded.get(ChunkPos.m_45589_(x, z));
    }

    /** Host/test: marks a chunk loaded. */
    public synchronized void putChunk(LevelChunk chunk) {
        loaded.put(chunk.m_7697_().m_45588_(), chunk);
    }

    /** addRegionTicket(type, pos, distance, value) */
    public synchronized <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(new Ticket(type, pos, distance, value));
    }

    /** removeRegionTicket(type, pos, distance, value): drops one equal ticket */
    public synchronized <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(new Ticket(type, pos, distance, value));
    }

    /** Host/test: the tickets currently held. */
    public synchronized List<Ticket> tickets() {
        return new ArrayList<>(tickets);
    }

    /** getChunk(x, z, load): the loaded chunk; when absent and load is set, a new chunk is loaded */
    public synchronized LevelChunk m_62227_(int x, int z, boolean load) {
        LevelChunk chunk = loaded.get(ChunkPos.m_45589_(x, z));
        if (chunk == null && load) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            loaded.put(ChunkPos.m_45589_(x, z), chunk);
        }
        return chunk;
    }

    /** getLoadedChunksCount */
    public synchronized int m_8482_() { return loaded.size(); }

    private net.minecraft.world.level.chunk.ChunkGenerator generator;
    private net.minecraft.world.level.levelgen.RandomState randomState = new net.minecraft.world.level.levelgen.RandomState();

    /** getGenerator */
    public net.minecraft.world.level.chunk.ChunkGenerator m_8481_() { return generator; }

    /** Host/test: the level's chunk generator. */
    public void setGenerator(net.minecraft.world.level.chunk.ChunkGenerator value) { generator = value; }

    /** randomState */
    public net.minecraft.world.level.levelgen.RandomState m_214994_() { return randomState; }

    /** Host/test: the level's random state. */
    public void setRandomState(net.minecraft.world.level.levelgen.RandomState value) { randomState = value; }
}
