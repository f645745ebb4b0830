/*
 * Splits the server main thread's time over a measured window into idle, waiting for a chunk,
 * tasks and world tick. A stack of Frames gives each kind only its own time, excluding nested
 * frames. Callers bracket waits with waitStart/waitEnd and tasks with taskStart/taskEnd, and the
 * tick handlers bracket the world tick. Handlers at HIGHEST and LOWEST priority bracket the
 * chunk-load and entity-join events. Recording needs GenTiming.enabled and the captured server
 * thread, and all shared counters are changed under the class lock. reset and stop bound the
 * window that summaryLines and csvRows report.
 */
package com.dradezo.bteoptimizationfixes.debug;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * De qué está vivo el hilo principal del servidor durante la medición.
 *
 * <p>Reparte el tiempo entre espera ociosa, espera bloqueada por un chunk,
 * tareas (agrupadas por origen) y tick del mundo, y mide aparte los eventos
 * Forge de carga de chunk y de entidades que entran al mundo.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MainThreadTiming {
    private MainThreadTiming() {
    }

    /**
     * serverThread is only set at a tick START, so nothing is recorded before the first tick.
     */
    private static boolean onServerThread() {
        return GenTiming.enabled && Thread.currentThread() == serverThread;
    }

    /**
     * Tramo abierto en la pila de medición. Al cerrarse, su tiempo propio es
     * el transcurrido menos el de sus hijos, y el total se suma al padre.
     */
    private static final class Frame {
        int kind;
        String name;
        long start;
        long child;
    }

    /**
     * These values index totals and are the kind stored in each Frame.
     */
    private static final int IDLE = 0;
    private static final int WAIT_CHUNK = 1;
    private static final int TASK = 2;
    private static final int TICK = 3;

    /**
     * volatile because it is written at each tick START and read by every hook, on any thread.
     */
    private static volatile Thread serverThread;

    private static long startNanos;
    private static long stopNanos;
    private static final long[] totals = new long[4];
    /**
     * Maps each task origin name to [count, own nanoseconds].
     */
    private static final Map<String, long[]> taskByOrigin = new HashMap<>();
    /** [veces, nanosegundos] de cada evento Forge medido. */
    private static final long[] chunkLoadEvent = new long[2];
    private static final long[] entityJoinEvent = new long[2];

    /** Pila de tramos abiertos en el hilo principal del servidor. */
    private static final ArrayDeque<Frame> stack = new ArrayDeque<>();
    /**
     * -1 means no timed event is open; these fields are only touched on the server thread.
     */
    private static long chunkEventStart = -1;
    private static long entityEventStart = -1;
    private static int entityEventDepth = 0;

    /**
     * After reset, startNanos is non-zero and stopNanos is 0, so wallNanos keeps growing until
     * stop.
     */
    static synchronized void reset() {
        Arrays.fill(totals, 0L);
        taskByOrigin.clear();
        chunkLoadEvent[0] = chunkLoadEvent[1] = 0L;
        entityJoinEvent[0] = entityJoinEvent[1] = 0L;
        stack.clear();
        chunkEventStart = entityEventStart = -1;
        entityEventDepth = 0;
        startNanos = System.nanoTime();
        stopNanos = 0L;
    }

    static synchronized void stop() {
        stopNanos = System.nanoTime();
    }

    private static void push(int kind, String name) {
        // Si la pila crece sin control, se descarta entera.
        if (stack.size() > 256) {
            stack.clear();
        }
        Frame f = new Frame();
        f.kind = kind;
        f.name = name;
        f.start = System.nanoTime();
        stack.push(f);
    }

    /**
     * A mismatched kind is ignored instead of being forced, so an unbalanced end call leaves the
     * stack as it was. Example: a 40 ms tick holding a 10 ms task gives the task 10 ms, and the
     * tick 40−10 = 30 ms.
     */
    private static void pop(int expectedKind) {
        if (stack.isEmpty() || stack.peek().kind != expectedKind) {
            return;
        }
        Frame f = stack.pop();
        long elapsed = System.nanoTime() - f.start;
        // Clamped at 0 so that an odd child total can never subtract time from a kind.
        long own = Math.max(0, elapsed - f.child);
        totals[f.kind] += own;
        if (f.kind == TASK) {
            long[] v = taskByOrigin.computeIfAbsent(f.name, k -> new long[2]);
            v[0]++;
            v[1] += own;
        }
        Frame parent = stack.peek();
        if (parent != null) {
            // The parent gets the full elapsed time, including grandchildren, which is exactly
            // what it must subtract to get its own time.
            parent.child += elapsed;
        }
    }

    /** Con la pila vacía la espera cuenta como ocio; dentro de otro tramo, como espera de un chunk. */
    public static void waitStart() {
        if (!onServerThread()) {
            return;
        }
        synchronized (MainThreadTiming.class) {
            push(stack.isEmpty() ? IDLE : WAIT_CHUNK, null);
        }
    }

    public static void waitEnd() {
        if (!onServerThread()) {
            return;
        }
        synchronized (MainThreadTiming.class) {
            // Only a wait frame on top is closed; if a task is still open above it, the wait frame
            // stays for the tick end to close.
            if (!stack.isEmpty() && (stack.peek().kind == IDLE || stack.peek().kind == WAIT_CHUNK)) {
                pop(stack.peek().kind);
            }
        }
    }

    public static void taskStart(Object task) {
        if (!onServerThread()) {
            return;
        }
        // Reflection runs before the lock is taken; it is only reached on the server thread, so
        // RUNNABLE_FIELD has a single user.
        String origin = origin(task);
        synchronized (MainThreadTiming.class) {
            push(TASK, origin);
        }
    }

    public static void taskEnd() {
        if (!onServerThread()) {
            return;
        }
        synchronized (MainThreadTiming.class) {
            pop(TASK);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onServerTickFirst(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            // Assigned before the check, so the very first tick START already counts as being on
            // the server thread.
            serverThread = Thread.currentThread();
            if (!onServerThread()) {
                return;
            }
            synchronized (MainThreadTiming.class) {
                push(TICK, null);
            }
        }
    }

    /** Al acabar el tick se cierran los tramos que queden abiertos encima del tick. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onServerTickLast(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !onServerThread()) {
            return;
        }
        synchronized (MainThreadTiming.class) {
            // Every frame left above the tick is closed through pop, so its own time still goes to
            // its kind; if no TICK frame exists, the stack empties and pop(TICK) does nothing.
            while (!stack.isEmpty() && stack.peek().kind != TICK) {
                pop(stack.peek().kind);
            }
            pop(TICK);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onChunkLoadFirst(ChunkEvent.Load event) {
        // Events whose level returns true from m_5776_ are ignored here and in every other event
        // handler in this class.
        if (!onServerThread() || event.getLevel().m_5776_()) {
            return;
        }
        chunkEventStart = System.nanoTime();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onChunkLoadLast(ChunkEvent.Load event) {
        // A negative start means the opening handler did not record this event, for example
        // because measurement was off when it ran, so the event is not counted.
        if (!onServerThread() || chunkEventStart < 0 || event.getLevel().m_5776_()) {
            return;
        }
        synchronized (MainThreadTiming.class) {
            chunkLoadEvent[0]++;
            chunkLoadEvent[1] += System.nanoTime() - chunkEventStart;
        }
        chunkEventStart = -1;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onEntityJoinFirst(EntityJoinLevelEvent event) {
        // Solo se cronometra el evento más externo; los anidados caen dentro de él.
        if (!onServerThread() || event.getLevel().m_5776_()) {
            return;
        }
        // The depth counter makes sure only the outermost join starts the clock, and
        // onEntityJoinLast stops it only when the depth returns to 0.
        if (entityEventDepth++ == 0) {
            entityEventStart = System.nanoTime();
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onEntityJoinLast(EntityJoinLevelEvent event) {
        if (!onServerThread() || entityEventDepth <= 0 || event.getLevel().m_5776_()) {
            return;
        }
        if (--entityEventDepth == 0 && entityEventStart >= 0) {
            synchronized (MainThreadTiming.class) {
                entityJoinEvent[0]++;
                entityJoinEvent[1] += System.nanoTime() - entityEventStart;
            }
            entityEventStart = -1;
        }
    }

    // Campo Runnable de cada clase TickTask, buscado por reflexión una sola vez.
    private static final Map<Class<?>, Field> RUNNABLE_FIELD = new HashMap<>();

    /** Nombre corto de la clase de la tarea; de un TickTask se toma el Runnable que envuelve. */
    private static String origin(Object task) {
        // Matched by simple class name, so any class called TickTask is unwrapped.
        if (task != null && task.getClass().getSimpleName().equals("TickTask")) {
            Field f = RUNNABLE_FIELD.computeIfAbsent(task.getClass(), c -> {
                for (Field field : c.getDeclaredFields()) {
                    if (Runnable.class.isAssignableFrom(field.getType())) {
                        try {
                            field.setAccessible(true);
                            return field;
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return null;
            });
            if (f != null) {
                try {
                    Object inner = f.get(task);
                    if (inner != null) {
                        task = inner;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        if (task == null) {
            return "?";
        }
        // Lambda class names are cut at "$$Lambda", so "a.b.Foo$$Lambda$12" becomes "Foo"; nested
        // classes keep their "$" part, as in "Outer$Inner".
        String n = task.getClass().getName();
        int lambda = n.indexOf("$$Lambda");
        if (lambda >= 0) {
            n = n.substring(0, lambda);
        }
        int dot = n.lastIndexOf('.');
        return dot >= 0 ? n.substring(dot + 1) : n;
    }

    /**
     * Gives "-" instead of dividing by a zero or negative total.
     */
    private static String pct(long part, long total) {
        return total <= 0 ? "-" : String.format(Locale.ROOT, "%.1f%%", 100.0 * part / total);
    }

    private static String ms(long nanos) {
        return String.format(Locale.ROOT, "%.0f", nanos / 1e6);
    }

    /**
     * 0 before the first reset; until stop is called, it measures up to the present.
     */
    static synchronized long wallNanos() {
        if (startNanos == 0) {
            return 0;
        }
        return (stopNanos > 0 ? stopNanos : System.nanoTime()) - startNanos;
    }

    static synchronized List<String> summaryLines() {
        List<String> lines = new ArrayList<>();
        long wall = wallNanos();
        if (wall <= 0) {
            return lines;
        }
        // rest is wall time spent outside every frame; it is clamped, since frames opened before
        // reset can make known larger than wall.
        long known = totals[IDLE] + totals[WAIT_CHUNK] + totals[TASK] + totals[TICK];
        long rest = Math.max(0, wall - known);
        lines.add("[bteopt-gen] Hilo principal del servidor (" + ms(wall) + " ms medidos):");
        lines.add("  " + pct(totals[IDLE], wall) + "  ocioso (esperando el siguiente tick o una tarea)");
        lines.add("  " + pct(totals[WAIT_CHUNK], wall) + "  bloqueado esperando un chunk");
        lines.add("  " + pct(totals[TASK], wall) + "  tareas (chunks y servidor)");
        lines.add("  " + pct(totals[TICK], wall) + "  tick del mundo");
        lines.add("  " + pct(rest, wall) + "  resto (bucle del servidor, guardado\u2026)");
        // Only the six origins with the most own time are listed, each shown as a share of wall
        // time.
        taskByOrigin.entrySet().stream()
                .sorted((a, b) -> Long.compare(b.getValue()[1], a.getValue()[1]))
                .limit(6)
                .forEach(e -> lines.add("     tarea " + e.getKey() + ": " + pct(e.getValue()[1], wall)
                        + " (" + e.getValue()[0] + " veces)"));
        lines.add("  Eventos Forge: carga de chunk " + ms(chunkLoadEvent[1]) + " ms (" + chunkLoadEvent[0]
                + " veces), entidades que entran al mundo " + ms(entityJoinEvent[1]) + " ms (" + entityJoinEvent[0]
                + " veces)");
        return lines;
    }

    /**
     * Every origin is included here, in HashMap order, with four columns: category, name, count
     * (empty for totals) and milliseconds.
     */
    static synchronized List<String[]> csvRows() {
        List<String[]> rows = new ArrayList<>();
        String[] names = {"ocioso", "bloqueado esperando un chunk", "tareas", "tick del mundo"};
        for (int i = 0; i < 4; i++) {
            rows.add(new String[]{"hilo principal", names[i], "", ms(totals[i])});
        }
        taskByOrigin.forEach((k, v) -> rows.add(new String[]{"hilo principal: tarea", k,
                String.valueOf(v[0]), ms(v[1])}));
        rows.add(new String[]{"hilo principal: evento", "ChunkEvent.Load", String.valueOf(chunkLoadEvent[0]), ms(chunkLoadEvent[1])});
        rows.add(new String[]{"hilo principal: evento", "EntityJoinLevelEvent", String.valueOf(entityJoinEvent[0]), ms(entityJoinEvent[1])});
        rows.add(new String[]{"hilo principal", "tiempo medido (reloj)", "", ms(wallNanos())});
        return rows;
    }
}
