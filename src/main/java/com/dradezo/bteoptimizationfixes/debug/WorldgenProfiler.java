/*
 * Profiles world generation by sampling thread stacks. The genprof start command resets the shared
 * tables and launches a daemon thread. Every 5 ms it snapshots threads named Worker-Main-*, the
 * Server thread and, optionally, the Render thread. It drops waiting threads and counts each
 * distinct stack, prefixed with a root label for the thread's role and with the current segment.
 * mailboxEnter and mailboxExit mark the calling thread as inside a serial queue, which gives its
 * samples a separate root. write dumps the counts as folded stacks into logs. Server stopping also
 * stops and writes an active run.
 */
package com.dradezo.bteoptimizationfixes.debug;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldgenProfiler {

    private WorldgenProfiler() {
    }

    /**
     * This is the sleep between rounds. The time taken by each snapshot adds to it, so the real
     * rate is lower than once every 5 ms.
     */
    private static final int INTERVAL_MS = 5;
    /**
     * getThreadInfo keeps the innermost 64 frames, so deeper stacks lose their outermost calls.
     */
    private static final int MAX_DEPTH = 64;


    /**
     * Ids are added only while running and are cleared on start and on stop, so ids from an
     * earlier run never leak into a new one.
     */
    private static final Set<Long> IN_MAILBOX = ConcurrentHashMap.newKeySet();

    /**
     * Volatile because the sampler and the mailbox hooks read it from other threads.
     */
    public static volatile boolean running = false;

    /** Segmento en curso; si no es null, se añade como segundo marco de cada muestra. */
    public static volatile String segment;

    /**
     * Read only when the thread list is refreshed, so a change takes effect within about a second.
     */
    public static volatile boolean includeRender;



    public static void mailboxEnter() {
        if (running) {
            IN_MAILBOX.add(Thread.currentThread().getId());
        }
    }

    public static void mailboxExit() {
        if (running) {
            IN_MAILBOX.remove(Thread.currentThread().getId());
        }
    }

    /** Secuencia de marcos (índices de FRAMES) de una muestra. Igualdad por contenido. */
    private record StackKey(int[] frames) {
        /**
         * Record equality compares arrays by identity. Content equality makes identical frame
         * sequences share one counter.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof StackKey k && Arrays.equals(frames, k.frames);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(frames);
        }
    }


    /**
     * FRAME_IDS, FRAMES, STACKS, samples and rounds are guarded by the STACKS lock. frameId() must
     * only run while holding it.
     */
    private static final Map<String, Integer> FRAME_IDS = new HashMap<>();
    private static final List<String> FRAMES = new ArrayList<>();
    /**
     * Each value is a one-element array that serves as a mutable counter, incremented in place.
     */
    private static final Map<StackKey, int[]> STACKS = new HashMap<>();
    private static long samples;
    private static long rounds;
    private static long startNanos;
    private static Thread sampler;

    /**
     * Interns a frame string as an index into FRAMES. For example, "a", "b", "a" give 0, 1, 0.
     */
    private static int frameId(String frame) {
        Integer id = FRAME_IDS.get(frame);
        if (id == null) {
            id = FRAMES.size();
            FRAMES.add(frame);
            FRAME_IDS.put(frame, id);
        }
        return id;
    }

    /**
     * Indica si la muestra corresponde a un hilo en espera: pila vacía, aparcado en
     * Unsafe.park o esperando trabajo en ForkJoinPool.
     */
    private static boolean isIdle(StackTraceElement[] st) {
        if (st.length == 0) {
            return true;
        }
        // Aparcado en Unsafe.park.
        String top = st[0].getClassName() + "." + st[0].getMethodName();
        // Covers both class names under which park can appear.
        if (top.startsWith("jdk.internal.misc.Unsafe.park")
                || top.startsWith("sun.misc.Unsafe.park")) {
            return true;
        }
        // Trabajador de ForkJoinPool esperando tareas.
        for (int i = 0; i < Math.min(st.length, 6); i++) {
            String m = st[i].getMethodName();
            if (st[i].getClassName().equals("java.util.concurrent.ForkJoinPool")
                    && (m.equals("awaitWork") || m.equals("scan") && i == 0)) {
                return true;
            }
        }
        return false;
    }

    private static void sampleLoop() {
        ThreadMXBean mx = ManagementFactory.getThreadMXBean();
        long[] ids = new long[0];
        long serverId = -1;
        long renderId = -1;
        long lastRefresh = 0;
        while (running) {
            long now = System.nanoTime();
            // The thread list is rebuilt at most once per second, so threads started in between
            // are not sampled until the next rebuild.
            if (now - lastRefresh > 1_000_000_000L) {
                lastRefresh = now;
                List<Long> list = new ArrayList<>();
                // A depth of 0 fetches names and ids without stacks.
                for (ThreadInfo ti : mx.getThreadInfo(mx.getAllThreadIds(), 0)) {
                    if (ti == null) {
                        continue;
                    }
                    String n = ti.getThreadName();
                    if (n.startsWith("Worker-Main-")) {
                        list.add(ti.getThreadId());
                    } else if (n.equals("Server thread")) {
                        list.add(ti.getThreadId());
                        serverId = ti.getThreadId();
                    } else if (includeRender && n.equals("Render thread")) {
                        // Solo existe en el cliente; si no aparece, renderId se queda en -1.
                        list.add(ti.getThreadId());
                        renderId = ti.getThreadId();
                    }
                }
                ids = list.stream().mapToLong(Long::longValue).toArray();
            }
            // Threads that have ended since the last refresh come back as null and are skipped
            // below.
            ThreadInfo[] infos = mx.getThreadInfo(ids, MAX_DEPTH);
            // The lock covers the whole round, so write never sees a half-recorded round.
            synchronized (STACKS) {
                rounds++;
                for (ThreadInfo ti : infos) {
                    // Only RUNNABLE threads are counted. Blocked and waiting threads are skipped,
                    // as are runnable ones that isIdle flags.
                    if (ti == null || ti.getThreadState() != Thread.State.RUNNABLE) {
                        continue;
                    }
                    StackTraceElement[] st = ti.getStackTrace();
                    if (isIdle(st)) {
                        continue;
                    }
                    // Precedence is server, then render, then mailbox, then parallel. A server
                    // thread inside a mailbox is still labelled as the main thread.
                    String root = ti.getThreadId() == serverId ? "[hilo principal]"
                            : ti.getThreadId() == renderId ? "[hilo render]"
                            : IN_MAILBOX.contains(ti.getThreadId()) ? "[cola en serie]"
                            : "[en paralelo]";
                    // Segment is read once, so the offset and the stored frame agree even if
                    // another thread changes it mid-sample.
                    String seg = segment;
                    int off = seg == null ? 1 : 2;
                    // The layout is root, optional segment, then outermost to innermost call. For
                    // example, a 3-frame stack with a segment gives 5 entries.
                    int[] frames = new int[st.length + off];
                    frames[0] = frameId(root);
                    if (seg != null) {
                        frames[1] = frameId(seg);
                    }
                    // La JVM da la llamada más reciente primero; aquí se guarda desde la raíz.
                    for (int i = 0; i < st.length; i++) {
                        StackTraceElement e = st[st.length - 1 - i];
                        frames[i + off] = frameId(e.getClassName() + "." + e.getMethodName());
                    }
                    STACKS.computeIfAbsent(new StackKey(frames), k -> new int[1])[0]++;
                    samples++;
                }
            }
            try {
                // An interrupt ends the loop, which lets stopSampler wake a sleeping sampler at
                // once.
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void start() {
        // Stops any previous sampler before clearing, so a restart discards earlier samples.
        stopSampler();
        synchronized (STACKS) {
            STACKS.clear();
            FRAMES.clear();
            FRAME_IDS.clear();
            samples = 0;
            rounds = 0;
        }
        IN_MAILBOX.clear();
        startNanos = System.nanoTime();
        // Set before the thread starts; otherwise the loop would exit on its first check.
        running = true;
        sampler = new Thread(WorldgenProfiler::sampleLoop, "bteopt-genprof");
        // Daemon, so an unstopped profiler does not keep the JVM alive.
        sampler.setDaemon(true);
        sampler.start();
    }

    static void stopSampler() {
        // Clearing the flag ends the loop at its next check. The interrupt cuts a sleep short, and
        // the join waits up to 2 s.
        running = false;
        Thread t = sampler;
        sampler = null;
        if (t != null) {
            t.interrupt();
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        IN_MAILBOX.clear();
    }

    /** Escribe las muestras acumuladas en formato de FlameGraph (una pila por línea). */
    static Path write() throws IOException {
        Path dir = FMLPaths.GAMEDIR.get().resolve("logs");
        Files.createDirectories(dir);
        Path file = dir.resolve("bteopt_genprof_"
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".txt");
        // Holding the lock keeps samples, FRAMES and STACKS consistent with each other while
        // writing.
        synchronized (STACKS) {
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                w.write("# muestras=" + samples + " rondas=" + rounds + " intervalo_ms=" + INTERVAL_MS
                        + " segundos=" + (System.nanoTime() - startNanos) / 1_000_000_000L + "\n");
                StringBuilder b = new StringBuilder();
                for (Map.Entry<StackKey, int[]> e : STACKS.entrySet()) {
                    b.setLength(0);
                    int[] f = e.getKey().frames();
                    for (int i = 0; i < f.length; i++) {
                        if (i > 0) {
                            b.append(';');
                        }
                        b.append(FRAMES.get(f[i]));
                    }
                    // Each line looks like "[en paralelo];a.b;c.d 42", with frames joined by ';'
                    // and the count after a space.
                    b.append(' ').append(e.getValue()[0]).append('\n');
                    w.write(b.toString());
                }
            }
        }
        return file;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("bteopt")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("genprof")
                        .then(Commands.m_82127_("start")
                                .executes(WorldgenProfiler::cmdStart))
                        .then(Commands.m_82127_("stop")
                                .executes(WorldgenProfiler::cmdStop))));
    }

    private static int cmdStart(CommandContext<CommandSourceStack> ctx) {
        start();
        ctx.getSource().m_81354_(Component.m_237113_("[bteopt-prof] Tomando muestras de la generaci\u00f3n"), false);
        return 1;
    }

    private static int cmdStop(CommandContext<CommandSourceStack> ctx) {
        stopSampler();
        try {
            Path file = write();
            // samples is read after the sampler has been stopped, so it matches the written file.
            String line = "[bteopt-prof] " + samples + " muestras guardadas en " + file.getFileName();
            ctx.getSource().m_81354_(Component.m_237113_(line), false);
            BTEOptimizationFixes.LOGGER.info(line);
        } catch (IOException e) {
            ctx.getSource().m_81352_(Component.m_237113_("[bteopt-prof] No se pudo escribir: " + e));
        }
        return 1;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Only an active run is written here. A run stopped by command was already written then.
        if (!running) {
            return;
        }
        stopSampler();
        try {
            BTEOptimizationFixes.LOGGER.info("[bteopt-prof] Muestras guardadas en logs/{}", write().getFileName());
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[bteopt-prof] No se pudo escribir", e);
        }
    }
}
