package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for Minecraft 1.19.2 Util: the shared background executor, a ForkJoinPool of "Worker-Main-N" daemon threads. */
public final class Util {
    private static final AtomicInteger WORKER_COUNT = new AtomicInteger(1);
    private static final ExecutorService BACKGROUND_EXECUTOR = makeExecutor();

    private Util() {
    }

    private static ExecutorService makeExecutor() {
        // At most 7 threads here, unlike vanilla, which clamps processors minus one to a maximum
        // that defaults to 255.
        int threads = Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 7));
        return new ForkJoinPool(threads, pool -> {
            ForkJoinWorkerThread t = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
            t.setName("Worker-Main-" + WORKER_COUNT.getAndIncrement());
            t.setDaemon(true);
            return t;
        }, null, true);
    }

    /** backgroundExecutor */
    public static ExecutorService m_183991_() {
        return BACKGROUND_EXECUTOR;
    }
}
