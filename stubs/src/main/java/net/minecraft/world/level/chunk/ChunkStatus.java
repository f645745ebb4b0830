package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.19.2 ChunkStatus: the ordered generation steps of a chunk. */
public class ChunkStatus {
    private static final List<ChunkStatus> ORDER = new ArrayList<>();

    /** STRUCTURE_STARTS */
    public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts");
    /** STRUCTURE_REFERENCES */
    public static final ChunkStatus f_62316_ = new ChunkStatus("structure_references");
    /** FULL */
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");

    private final String name;
    private final int index;
    private GenerationTask task = (status, level, generator, chunks, chunk) -> java.util.concurrent.CompletableFuture.completedFuture(chunk);

    /** Test/host: a further status doing the given work (added after the vanilla ones). */
    public ChunkStatus(String name, GenerationTask task) {
        this(name);
        this.task = task;
    }

    /** Stand-in for ChunkStatus.GenerationTask: the work of a status on the centre chunk of a neighbourhood. */
    @FunctionalInterface
    public interface GenerationTask {
        java.util.concurrent.CompletableFuture<ChunkAccess> doWork(ChunkStatus status,
                net.minecraft.server.level.ServerLevel level, ChunkGenerator generator, List<ChunkAccess> chunks,
                ChunkAccess chunk);
    }

    /**
     * generate(executor, level, generator, chunks): runs this status's work on the centre chunk of {@code chunks}
     * (the vanilla statuses do no work here); the future gives the chunk.
     */
    public java.util.concurrent.CompletableFuture<ChunkAccess> m_223279_(java.util.concurrent.Executor executor,
            net.minecraft.server.level.ServerLevel level, ChunkGenerator generator, List<ChunkAccess> chunks) {
        ChunkAccess chunk = chunks.get(chunks.size() / 2);
        return task.doWork(this, level, generator, chunks, chunk);
    }

    private ChunkStatus(String name) {
        this.name = name;
        this.index = ORDER.size();
        ORDER.add(this);
    }

    /** getName */
    public String m_62467_() { return name; }

    /** isOrAfter */
    public boolean m_62427_(ChunkStatus other) { return index >= other.index; }

    @Override public String toString() { return name; }
}
