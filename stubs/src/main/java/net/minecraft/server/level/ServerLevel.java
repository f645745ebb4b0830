package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.WorldGenLevel;

/** Stand-in for Minecraft 1.19.2 ServerLevel: a server-side level that knows its server. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** getLevel: itself */
    @Override
    public ServerLevel m_6018_() { return this; }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    private net.minecraft.world.level.storage.DimensionDataStorage dataStorage;

    /** getDataStorage: this dimension's SavedData, kept under the world's data/ folder (dimensions/ns/path/data/ off the overworld). */
    public synchronized net.minecraft.world.level.storage.DimensionDataStorage m_8895_() {
        if (dataStorage == null) {
            java.nio.file.Path world = server.getWorldDirectory();
            java.nio.file.Path folder = null;
            if (world != null) {
                net.minecraft.resources.ResourceLocation id = m_46472_().m_135782_();
                folder = m_46472_().equals(Level.f_46428_) ? world.resolve("data")
                        : world.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_()).resolve("data");
            }
            dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage(folder);
        }
        return dataStorage;
    }

    private boolean raining, thundering;

    /** getChunk(x, z): loads the chunk when it is not loaded yet */
    public LevelChunk m_6325_(int x, int z) { return chunkSource.m_62227_(x, z, true); }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() { return entities(); }

    /** setWeatherParameters(clearTime, rainTime, raining, thundering) */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    /** isRaining */
    public boolean m_46471_() { return raining; }

    /** isThundering */
    public boolean m_46470_() { return thundering; }

    /** The loaded chunk at (x, z), kept in step with setBlock. */
    @Override
    protected LevelChunk loadedChunk(int x, int z) { return chunkSource.m_7131_(x, z); }

    /** getChunk(x, z, status, nonnull): a loaded chunk (always FULL); loads it when nonnull, else null if not loaded */
    @Override
    public net.minecraft.world.level.chunk.ChunkAccess m_6522_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean nonnull) {
        return chunkSource.m_62227_(x, z, nonnull);
    }
}
