package com.dradezo.bteoptimizationfixes.debug;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Medición del tiempo de generación por fase, feature y estructura, con /bteopt genstats.
 *
 * <p>{@code /bteopt genstats start} pone todos los contadores a cero y empieza a medir; mide hasta
 * {@code /bteopt genstats stop} o hasta que se cierra el servidor. {@code /bteopt genstats} muestra el
 * resultado. Con la medición parada, los puntos de medición solo leen un {@code volatile boolean}.
 *
 * <p>Fases y rellenos cuentan su tiempo total; el resto, su tiempo propio (sin el de sus hijas, con una
 * pila por hilo). Los números se guardan por hilo y se juntan solo al leerlos. {@code /bteopt genstats}
 * escribe también un CSV (logs/bteopt_genstats_*.csv); al cerrar el servidor, si hay datos, va además un
 * resumen al log.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GenTiming {

    /** Interruptor principal: ligado por /bteopt genstats start, desligado por stop o al cerrar. */
    public static volatile boolean enabled = false;
    /** Número de la medición en curso; cada start lo sube, y los marcos de una anterior se tiran. */
    private static volatile int run;

    //indices dos mapas por thread
    private static final int STATUS      = 0;
    private static final int FEATURE     = 1;
    private static final int STRUCTURE   = 2;
    private static final int OTHER       = 3;
    private static final int STRUCTURE_GEN = 4;
    private static final int DETAIL      = 5;
    /**
     * Number of kinds. It must equal the number of maps in ThreadStats and the length of the type
     * names in collect, which are indexed by these same constants.
     */
    private static final int KINDS       = 6;

    //nombres de los grupos de detalle
    public static final String NOISE_FILL = "Relleno del terreno (noise)";
    public static final String BIOME_FILL = "Relleno de biomas (biomes)";
    public static final String SURFACE_RULES = "Reglas de superficie";
    public static final String PRELIMINARY_SURFACE = "Altura preliminar de la superficie";
    public static final String NOISE_COLUMN = "Columna de ruido suelta (getBaseHeight/getBaseColumn)";
    public static final String CREATE_NOISE_CHUNK = "Crear el NoiseChunk";
    public static final String STRUCTURE_BIOME_CHECK = "Comprobar el bioma de la estructura";
    private static final String IN_STRUCTURE_GEN = "inicio de estructuras";

    //contadores de un hilo: key -> [llamadas, nanosegundos totales]
    private static final class ThreadStats {
        /**
         * One map per kind, in the order of the constants. Feature and structure keys are the
         * measured objects, compared by identity to match the registry lookup in collect. The
         * others are keyed by equal value.
         */
        final List<Map<Object, long[]>> maps = List.of(new HashMap<>(), new IdentityHashMap<>(),
                new IdentityHashMap<>(), new HashMap<>(), new IdentityHashMap<>(), new HashMap<>());

        /**
         * Synchronized because the owning thread writes here while the command or shutdown thread
         * reads or clears the same maps.
         */
        synchronized void add(int kind, Object key, long nanos) {
            long[] v = maps.get(kind).computeIfAbsent(key, k -> new long[2]);
            v[0]++;
            v[1] += nanos;
        }

        synchronized void clear() {
            maps.forEach(Map::clear);
        }
    }

    //marco de la pila: key, tiempo de arranque y cuánto tardaron las hijas ya acabadas
    private static final class Frame {
        /**
         * Child holds the elapsed time of the finished direct children, subtracted later for
         * self-timed kinds.
         */
        int kind;
        Object key;
        long start;
        long child;
        int run;
    }

    //registro de los contadores de cada hilo (se leen en vivo y al cerrar)
    private static final ConcurrentLinkedQueue<ThreadStats> ALL = new ConcurrentLinkedQueue<>();
    /**
     * Each thread registers its counters in ALL once, on first use. Entries are only ever added,
     * so a finished thread's numbers still appear in reports.
     */
    private static final ThreadLocal<ThreadStats> STATS = ThreadLocal.withInitial(() -> {
        ThreadStats s = new ThreadStats();
        ALL.add(s);
        return s;
    });
    //pila de medición de cada hilo
    private static final ThreadLocal<ArrayDeque<Frame>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private GenTiming() {}

    /** La pila de este hilo, sin los marcos que quedaron abiertos de una medición anterior. */
    private static ArrayDeque<Frame> stack() {
        ArrayDeque<Frame> stack = STACK.get();
        if (!stack.isEmpty() && stack.peek().run != run) stack.clear();
        return stack;
    }

    private static void push(int kind, Object key) {
        ArrayDeque<Frame> stack = stack();
        // After 256 open frames all are dropped. Later end() calls for those frames find an empty
        // stack and return without counting.
        if (stack.size() > 256) stack.clear(); // si se pierden llamadas a end(), que la pila no crezca sin límite
        Frame f = new Frame();
        f.kind = kind;
        f.key = key;
        f.start = System.nanoTime();
        f.run = run;
        stack.push(f);
    }

    private static void pop() {
        ArrayDeque<Frame> stack = stack();
        if (stack.isEmpty()) return;
        Frame f = stack.pop();
        long elapsed = System.nanoTime() - f.start;
        // fases y rellenos: tiempo total; el resto, sin el de sus hijas (que ya se cuentan solas)
        long counted = (f.kind == STATUS || f.kind == OTHER) ? elapsed : elapsed - f.child;
        // Clamped at zero so the counters never go down.
        STATS.get().add(f.kind, f.key, Math.max(0, counted));
        Frame parent = stack.peek();
        if (parent != null) parent.child += elapsed;
    }

    //puntos de medición

    public static void statusStart(Object status) {
        // The phase is keyed by the value this call returns for the status object.
        if (enabled) push(STATUS, ((ChunkStatus) status).m_62467_());
    }

    public static void featureStart(Object placedFeature) {
        if (enabled) push(FEATURE, placedFeature);
    }

    public static void structureStart(Object structure) {
        if (enabled) push(STRUCTURE, structure);
    }

    public static void otherStart(String what) {
        if (enabled) push(OTHER, what);
    }

    /** Inicio de una estructura (se cuenta aparte de colocarla). */
    public static void structureGenStart(Object structure) {
        if (enabled) push(STRUCTURE_GEN, structure);
    }

    /**
     * Grupo de detalle, anotado con DÓNDE se midió: el marco más interno de la pila que no sea otro
     * detalle. Para {@link #CREATE_NOISE_CHUNK} y {@link #NOISE_COLUMN} se guarda además la pila de
     * llamadas.
     */
    public static void detailStart(String what) {
        if (!enabled) return;
        String where = "fuera de las fases medidas";
        // ArrayDeque iterates a pushed stack from the newest frame, so the first non-detail frame
        // found is the innermost context.
        for (Frame f : stack()) {
            // A detail nested in another detail is labelled with the context outside both.
            if (f.kind == DETAIL) continue; // un detalle anidado toma el contexto de fuera
            //features y estructuras por grupo; fases y rellenos por su nombre
            switch (f.kind) {
                case FEATURE -> where = "features";
                case STRUCTURE -> where = "colocar estructuras";
                case STRUCTURE_GEN -> where = IN_STRUCTURE_GEN;
                default -> where = String.valueOf(f.key);
            }
            break;
        }
        // The context is part of the key, so one detail group measured in different places gives
        // separate rows, e.g. "Crear el NoiseChunk · en features".
        String key = what + " · en " + where;
        //guardar desde dónde se llama en estos dos grupos
        if (what == CREATE_NOISE_CHUNK || what == NOISE_COLUMN) trace(key);
        push(DETAIL, key);
    }

    //pilas de llamadas agrupadas, con cuántas veces se vio cada una
    private static final ConcurrentHashMap<String, LongAdder> TRACES = new ConcurrentHashMap<>();
    private static final int TRACE_DEPTH = 28;

    private static void trace(String label) {
        StackTraceElement[] st = new Throwable().getStackTrace();
        StringBuilder b = new StringBuilder(label);
        int added = 0;
        for (StackTraceElement e : st) {
            String cls = e.getClassName();
            // Frames from this debug package are skipped, so each trace begins at the code that
            // asked for the measurement.
            if (cls.startsWith("com.dradezo.bteoptimizationfixes.debug.")) continue;
            b.append("\n    ").append(cls).append('.').append(e.getMethodName())
                    .append(':').append(e.getLineNumber());
            // At most TRACE_DEPTH frames are kept. Identical traces with the same label are
            // counted as one.
            if (++added >= TRACE_DEPTH) break;
        }
        TRACES.computeIfAbsent(b.toString(), k -> new LongAdder()).increment();
    }

    private static java.nio.file.Path writeTraces() throws IOException {
        java.nio.file.Path dir = FMLPaths.GAMEDIR.get().resolve("logs");
        java.nio.file.Files.createDirectories(dir);
        java.nio.file.Path file = dir.resolve("bteopt_genstats_trazas_"
                + java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".txt");
        List<Map.Entry<String, LongAdder>> list = new ArrayList<>(TRACES.entrySet());
        // Most frequent traces first.
        list.sort((a, b) -> Long.compare(b.getValue().sum(), a.getValue().sum()));
        try (Writer w = java.nio.file.Files.newBufferedWriter(file, java.nio.charset.StandardCharsets.UTF_8)) {
            w.write("Pilas de llamadas agrupadas (las " + TRACE_DEPTH + " llamadas m\u00e1s internas), de m\u00e1s a menos frecuente.\n\n");
            for (Map.Entry<String, LongAdder> e : list) {
                w.write(e.getValue().sum() + " veces: " + e.getKey() + "\n\n");
            }
        }
        return file;
    }

    /**
     * Columnas de ruido sueltas: solo contadores planos (sin crear un {@link Frame} por cada una). Una
     * columna en una posición ya pedida antes cuenta como repetida.
     */
    private static final LongAdder COLUMNS_TOTAL = new LongAdder();
    private static final LongAdder COLUMNS_REPEATED = new LongAdder();
    private static final Set<Long> COLUMNS_SEEN = ConcurrentHashMap.newKeySet();

    public static void noiseColumnAt(int x, int z) {
        if (!enabled) return;
        COLUMNS_TOTAL.increment();
        // Packs x into the high 32 bits and z into the low 32, so each (x, z) pair gets its own
        // long. The mask stops a negative z from sign-extending over x. For example, x=1, z=-1
        // gives 0x00000001_FFFFFFFF; without the mask the result would be -1 for any x.
        if (!COLUMNS_SEEN.add(((long) x << 32) | (z & 0xFFFFFFFFL))) COLUMNS_REPEATED.increment();
    }

    /**
     * Estado por hilo de las consultas de bioma: solo cuentan las que pasan dentro de las reglas de
     * superficie. {@code counter} escoge 1 de cada 16 llamadas para medirla de verdad; el total se
     * estima luego con el coste medio de las medidas.
     */
    private static final class SurfaceState {
        /**
         * Depth of nested surface rules on this thread. Only biome calls made at depth above zero
         * are counted.
         */
        int depth;
        int counter;
        long biomeStart;
    }

    private static final ThreadLocal<SurfaceState> SURFACE = ThreadLocal.withInitial(SurfaceState::new);
    private static final LongAdder BIOME_CALLS = new LongAdder();
    private static final LongAdder BIOME_SAMPLED_CALLS = new LongAdder();
    private static final LongAdder BIOME_SAMPLED_NANOS = new LongAdder();

    /** Entrada a las reglas de superficie: abre el grupo «Reglas de superficie». */
    public static void surfaceRulesStart() {
        if (!enabled) return;
        SURFACE.get().depth++;
        detailStart(SURFACE_RULES);
    }

    /** Salida de las reglas de superficie: cierra el grupo «Reglas de superficie». */
    public static void surfaceRulesEnd() {
        SurfaceState st = SURFACE.get();
        // Never goes below zero, even when an end arrives without a matching start.
        if (st.depth > 0) st.depth--;
        end();
    }

    /** Entrada a una consulta de bioma; solo actúa dentro de las reglas de superficie. */
    public static void biomeStart() {
        if (!enabled) return;
        SurfaceState st = SURFACE.get();
        // Calls at depth zero are outside the surface rules and are not counted at all.
        if (st.depth == 0) return; // fuera de las reglas de superficie
        BIOME_CALLS.increment();
        // Only every 16th call inside the surface rules starts the clock (counter values 16, 32,
        // 48...). The others leave biomeStart at zero, which biomeEnd reads as not sampled.
        if ((++st.counter & 0xF) == 0) st.biomeStart = System.nanoTime(); // 1 de cada 16
    }

    /** Salida de una consulta de bioma. */
    public static void biomeEnd() {
        if (!enabled) return;
        SurfaceState st = SURFACE.get();
        if (st.biomeStart == 0L) return; // esta llamada no se muestreó
        BIOME_SAMPLED_NANOS.add(System.nanoTime() - st.biomeStart);
        BIOME_SAMPLED_CALLS.increment();
        // Cleared so the next unsampled call is not mistaken for a sampled one.
        st.biomeStart = 0L;
    }

    /** Resetea los añadidos (mailbox, trazas, columnas, muestreo de bioma de superficie). */
    private static void resetExtras() {
        MAILBOX_NANOS.reset();
        MAILBOX_TASKS.reset();
        TRACES.clear();
        COLUMNS_TOTAL.reset();
        COLUMNS_REPEATED.reset();
        COLUMNS_SEEN.clear();
        BIOME_CALLS.reset();
        BIOME_SAMPLED_CALLS.reset();
        BIOME_SAMPLED_NANOS.reset();
    }

    public static void end() {
        // Pops only while measuring.
        if (enabled) pop();
    }

    // tiempo en que la cola de worldgen estuvo ocupada (suma de todos los hilos) y tareas ejecutadas;
    // el arranque del reloj se guarda por hilo
    private static final LongAdder MAILBOX_NANOS = new LongAdder();
    private static final LongAdder MAILBOX_TASKS = new LongAdder();
    private static final ThreadLocal<long[]> MAILBOX_START = ThreadLocal.withInitial(() -> new long[1]);

    /** Inicio de una vuelta de la cola de worldgen. */
    public static void mailboxStart() {
        // arranca el reloj DE ESTE hilo; el flag se mira al acabar
        MAILBOX_START.get()[0] = System.nanoTime();
    }

    /** Fin de una vuelta de la cola; {@code ranTask} si se ejecutó una tarea. */
    public static void mailboxEnd(boolean ranTask) {
        long[] start = MAILBOX_START.get();
        // Zero means no round was started on this thread. The slot is reset after each round, so a
        // second end without a start is ignored.
        if (start[0] == 0L) return;
        long elapsed = System.nanoTime() - start[0];
        start[0] = 0L;
        // The clock is read and cleared even when measurement is off, so a stale start never
        // carries into a later round. A round counts if measurement is on when it ends.
        if (!enabled) return; // medición parada
        MAILBOX_NANOS.add(elapsed);
        if (ranTask) MAILBOX_TASKS.increment();
    }

    //Resumen de todos los hilos

    private record Row(String type, String name, long calls, long nanos) {}

    private static List<Row> collect(MinecraftServer server) {
        // nombres de registro de las features y estructuras
        Map<Object, String> featureNames = new IdentityHashMap<>();
        // Registry names keyed by the same instances that were measured. With no server, every
        // entry falls back to an unregistered name.
        Map<Object, String> structureNames = new IdentityHashMap<>();
        if (server != null) {
            for (Map.Entry<ResourceKey<PlacedFeature>, PlacedFeature> e :
                    server.m_206579_().m_175515_(Registry.f_194567_).m_6579_()) {
                featureNames.put(e.getValue(), e.getKey().m_135782_().toString());
            }
            for (Map.Entry<ResourceKey<Structure>, Structure> e :
                    server.m_206579_().m_175515_(Registry.f_235725_).m_6579_()) {
                structureNames.put(e.getValue(), e.getKey().m_135782_().toString());
            }
        }

        //sumar los hilos por "tipo \0 nombre"
        String[] types = {"fase", "feature", "estructura", "relleno", "inicio de estructura", "detalle"};
        Map<String, long[]> merged = new LinkedHashMap<>();
        for (ThreadStats s : ALL) {
            // Same lock as add, so a thread cannot change its maps while they are being summed.
            synchronized (s) {
                for (int kind = 0; kind < KINDS; kind++) {
                    for (Map.Entry<Object, long[]> e : s.maps.get(kind).entrySet()) {
                        String name;
                        switch (kind) {
                            case FEATURE ->
                                    name = featureNames.getOrDefault(e.getKey(), unregisteredFeature(e.getKey()));
                            case STRUCTURE, STRUCTURE_GEN ->
                                    name = structureNames.getOrDefault(e.getKey(),
                                            "(sin registrar) " + e.getKey().getClass().getSimpleName());
                            default -> name = String.valueOf(e.getKey());
                        }
                        // Rows from all threads with the same type and name are added together.
                        // The NUL separator cannot appear in the type names, and split with limit
                        // 2 keeps any name whole.
                        long[] v = merged.computeIfAbsent(types[kind] + '\0' + name, k -> new long[2]);
                        v[0] += e.getValue()[0];
                        v[1] += e.getValue()[1];
                    }
                }
            }
        }

        List<Row> rows = new ArrayList<>();
        merged.forEach((k, v) -> {
            String[] p = k.split("\0", 2);
            rows.add(new Row(p[0], p[1], v[0], v[1]));
        });
        //filas sueltas: cola, bioma en superficie y columnas de ruido
        rows.add(new Row("cola", "worldgen: tiempo ocupada", MAILBOX_TASKS.sum(), MAILBOX_NANOS.sum()));
        rows.add(new Row("bioma en superficie", "consultas (tiempo estimado por muestreo)",
                BIOME_CALLS.sum(), estimatedBiomeNanos()));
        rows.add(new Row("columnas de ruido", "pedidas", COLUMNS_TOTAL.sum(), 0L));
        rows.add(new Row("columnas de ruido", "repetidas en la misma posici\u00f3n", COLUMNS_REPEATED.sum(), 0L));
        // Sorted by time, longest first, so the limit() calls in summaryLines keep the top
        // entries. The column rows carry zero time and sort to the end.
        rows.sort(Comparator.comparingLong(Row::nanos).reversed());
        return rows;
    }

    /** Nombre de una feature que no está en el registro: se nombra por su tipo. */
    private static String unregisteredFeature(Object key) {
        try {
            ResourceLocation type = ForgeRegistries.FEATURES.getKey(
                    ((PlacedFeature) key).f_191775_().m_203334_().f_65377_());
            return "(dentro de otra) " + type;
        } catch (Throwable t) {
            return "(dentro de otra) desconocida";
        }
    }

    private static String ms(long nanos) {
        return String.format(java.util.Locale.ROOT, "%.1f", nanos / 1.0e6);
    }

    /**
     * Returns "-" instead of dividing when the total is zero or negative.
     */
    private static String pct(long part, long total) {
        return total <= 0 ? "-" : String.format(java.util.Locale.ROOT, "%.1f%%", 100.0 * part / total);
    }

    /** Líneas del resumen, para el chat y el log. */
    private static List<String> summaryLines(List<Row> rows) {
        List<String> lines = new ArrayList<>();
        long phases = rows.stream().filter(r -> r.type().equals("fase")).mapToLong(Row::nanos).sum();
        long fills = rows.stream().filter(r -> r.type().equals("relleno")).mapToLong(Row::nanos).sum();
        // Percentages in the summary are taken over the sum of phases and fills only.
        long total = phases + fills;
        lines.add("[bteopt-gen] Tiempo medido (suma de hilos): " + ms(total) + " ms"
                + (enabled ? " (midiendo)" : " (parado)"));
        lines.add("[bteopt-gen] Fases y rellenos:");
        rows.stream().filter(r -> r.type().equals("fase") || r.type().equals("relleno")).limit(14)
                .forEach(r -> lines.add("  " + pct(r.nanos(), total) + "  " + r.name()
                        + "  (" + ms(r.nanos()) + " ms)"));
        long features = rows.stream().filter(r -> r.type().equals("feature")).mapToLong(Row::nanos).sum();
        long structures = rows.stream().filter(r -> r.type().equals("estructura")).mapToLong(Row::nanos).sum();
        lines.add("[bteopt-gen] Dentro de las fases: features " + pct(features, total)
                + ", colocar estructuras " + pct(structures, total));
        lines.add("[bteopt-gen] Features que m\u00e1s tardan:");
        rows.stream().filter(r -> r.type().equals("feature")).limit(10)
                .forEach(r -> lines.add("  " + pct(r.nanos(), total) + "  " + r.name()
                        + "  (" + r.calls() + " veces)"));
        lines.add("[bteopt-gen] Estructuras que m\u00e1s tardan al colocarse:");
        rows.stream().filter(r -> r.type().equals("estructura")).limit(5)
                .forEach(r -> lines.add("  " + pct(r.nanos(), total) + "  " + r.name()
                        + "  (" + r.calls() + " veces)"));
        long startsPhase = rows.stream()
                .filter(r -> r.type().equals("fase") && r.name().equals("structure_starts"))
                .mapToLong(Row::nanos).sum();
        // Adds the self time of structure starts and the detail groups measured inside them. The
        // suffix must match the key that detailStart builds from IN_STRUCTURE_GEN, or those
        // details drop out of this sum.
        long startsGen = rows.stream().filter(r -> r.type().equals("inicio de estructura"))
                .mapToLong(Row::nanos).sum()
                + rows.stream().filter(r -> r.type().equals("detalle")
                        && r.name().endsWith("en " + IN_STRUCTURE_GEN)).mapToLong(Row::nanos).sum();
        lines.add("[bteopt-gen] Inicio de estructuras que m\u00e1s tarda (dentro de structure_starts, "
                + ms(startsPhase) + " ms):");
        rows.stream().filter(r -> r.type().equals("inicio de estructura")).limit(8)
                .forEach(r -> lines.add("  " + pct(r.nanos(), total) + "  " + r.name()
                        + "  (" + r.calls() + " veces)"));
        // What structure_starts spent outside measured starts and their details. Clamped at zero,
        // since the parts can add up to more than the phase.
        lines.add("  " + pct(Math.max(0, startsPhase - startsGen), total)
                + "  resto de structure_starts (comprobar sitios posibles, buscar inicios ya guardados...)");
        // Reglas de superficie: tiempo total y la parte estimada de consultas de bioma
        // (muestreo de 1 de cada 16)
        long rules = rows.stream()
                .filter(r -> r.type().equals("detalle") && r.name().startsWith(SURFACE_RULES))
                .mapToLong(Row::nanos).sum();
        lines.add(String.format(java.util.Locale.ROOT,
                "[bteopt-gen] Reglas de superficie: %s ms; consultas de bioma dentro: %d, unos %s ms estimados (%s de las reglas)",
                ms(rules), BIOME_CALLS.sum(),
                ms(estimatedBiomeNanos()), pct(estimatedBiomeNanos(), rules)));
        // columnas de ruido sueltas: y cuántas vuelven a pedir la misma posición que otra antes
        long cols = COLUMNS_TOTAL.sum(), rep = COLUMNS_REPEATED.sum();
        lines.add(String.format(java.util.Locale.ROOT,
                "[bteopt-gen] Columnas de ruido sueltas: %d pedidas, %d en una posici\u00f3n ya pedida antes (%s)",
                cols, rep, pct(rep, cols)));
        lines.add("[bteopt-gen] Detalles que m\u00e1s tardan:");
        rows.stream().filter(r -> r.type().equals("detalle")).limit(10)
                .forEach(r -> lines.add("  " + pct(r.nanos(), total) + "  " + r.name()
                        + "  (" + r.calls() + " veces)"));
        //hilos ocupados en promedio
        long wall = MainThreadTiming.wallNanos();
        if (wall > 0) {
            // Average busy threads is summed thread time over wall time. For example, 40000 ms
            // measured over 10000 ms gives 4.0. The pool size is shown only when the executor is a
            // ForkJoinPool.
            int workers = Util.m_183991_() instanceof java.util.concurrent.ForkJoinPool p
                    ? p.getParallelism() : -1;
            lines.add(String.format(java.util.Locale.ROOT,
                    "[bteopt-gen] Hilos de generaci\u00f3n ocupados de media (en lo medido): %.1f de %s",
                    (double) total / wall, workers > 0 ? String.valueOf(workers) : "?"));
            long busy = MAILBOX_NANOS.sum(), tasks = MAILBOX_TASKS.sum();
            lines.add(String.format(java.util.Locale.ROOT,
                    "[bteopt-gen] Cola de generaci\u00f3n \"worldgen\" (fases de una en una): ocupada %s del tiempo medido (%d tareas, %.2f ms de media)",
                    pct(busy, wall), tasks, tasks == 0 ? 0.0 : (busy / 1e6) / tasks));
        }
        lines.addAll(MainThreadTiming.summaryLines());
        return lines;
    }

    /** Tiempo ESTIMADO de las consultas de bioma: todas las llamadas × el coste medio de las muestreadas. */
    private static long estimatedBiomeNanos() {
        long sampled = BIOME_SAMPLED_CALLS.sum();
        // Scales the sampled cost up to all calls. For example, 100 sampled calls summing 200000
        // ns out of 1600 calls gives 3200000 ns. The product is done in double so the
        // multiplication cannot overflow a long.
        return sampled == 0 ? 0 : (long) ((double) BIOME_SAMPLED_NANOS.sum() * BIOME_CALLS.sum() / sampled);
    }

    /** Los mismos números ordenados, en CSV separado por ';' y con coma decimal en los milis. */
    private static java.nio.file.Path writeCsv(List<Row> rows) throws IOException {
        java.nio.file.Path dir = FMLPaths.GAMEDIR.get().resolve("logs");
        java.nio.file.Files.createDirectories(dir);
        java.nio.file.Path file = dir.resolve("bteopt_genstats_"
                + java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".csv");
        try (Writer w = java.nio.file.Files.newBufferedWriter(file, java.nio.charset.StandardCharsets.UTF_8)) {
            w.write("tipo;nombre;llamadas;ms_total;ms_medio\n");
            for (Row r : rows) {
                // The ms values are formatted with a dot and then changed to a decimal comma, to
                // match the ';' separator.
                w.write(r.type() + ";" + r.name() + ";" + r.calls() + ";"
                        + ms(r.nanos()).replace('.', ',') + ";"
                        + String.format(java.util.Locale.ROOT, "%.4f", r.calls() == 0 ? 0.0 : (r.nanos() / 1.0e6) / r.calls()).replace('.', ',')
                        + "\n");
            }
            // filas de MainThreadTiming
            for (String[] r : MainThreadTiming.csvRows()) {
                // MainThreadTiming rows leave the average column empty.
                w.write(r[0] + ";" + r[1] + ";" + r[2] + ";" + r[3] + ";\n");
            }
        }
        return file;
    }

    /** ¿Hay algo que resumir? (para no escribir un log vacío si nunca se midió). */
    private static boolean hasData() {
        // Only the per-thread maps are checked. Mailbox, column and biome counters on their own do
        // not count as data.
        for (ThreadStats s : ALL) {
            synchronized (s) {
                for (Map<Object, long[]> m : s.maps) if (!m.isEmpty()) return true;
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("bteopt")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("genstats")
                        .executes(GenTiming::show)            // sin argumento: el informe
                        .then(Commands.m_82127_("start").executes(GenTiming::start))
                        .then(Commands.m_82127_("stop").executes(GenTiming::stop))));
    }

    private static int start(CommandContext<CommandSourceStack> ctx) {
        // Everything is cleared before measurement is turned on, so the new run starts from zero.
        ALL.forEach(ThreadStats::clear);
        resetExtras();
        MainThreadTiming.reset();
        run++;
        enabled = true;
        ctx.getSource().m_81354_(Component.m_237113_(
                "[bteopt-gen] Midiendo la generaci\u00f3n (contadores a cero)"), false);
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> ctx) {
        enabled = false;
        MainThreadTiming.stop();
        ctx.getSource().m_81354_(Component.m_237113_(
                "[bteopt-gen] Medici\u00f3n parada; /bteopt genstats para ver el resultado"), false);
        return 1;
    }

    private static int show(CommandContext<CommandSourceStack> ctx) {
        // Every report also writes a new CSV file named by the current time.
        List<Row> rows = collect(ctx.getSource().m_81377_());
        for (String line : summaryLines(rows)) {
            ctx.getSource().m_81354_(Component.m_237113_(line), false);
            BTEOptimizationFixes.LOGGER.info(line); // al log lo mismo que al comando
        }
        try {
            ctx.getSource().m_81354_(Component.m_237113_(
                    "[bteopt-gen] Detalle en " + writeCsv(rows).getFileName()), false);
            // The trace file is written only when traces were recorded. A failure on either file
            // is reported with the same message.
            if (!TRACES.isEmpty()) {
                ctx.getSource().m_81354_(Component.m_237113_(
                        "[bteopt-gen] Trazas en " + writeTraces().getFileName()), false);
            }
        } catch (IOException e) {
            ctx.getSource().m_81352_(Component.m_237113_("[bteopt-gen] No se pudo escribir el CSV: " + e));
        }
        return 1;
    }

    /** Al cerrar, se para la medición y, si hay datos, último volcado al log. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Measurement stops before the counters are read, so no new frames are added during the
        // final dump.
        enabled = false;
        MainThreadTiming.stop();
        if (!hasData()) return;
        List<Row> rows = collect(event.getServer());
        summaryLines(rows).forEach(BTEOptimizationFixes.LOGGER::info);
        try {
            BTEOptimizationFixes.LOGGER.info("[bteopt-gen] Detalle en logs/{}", writeCsv(rows).getFileName());
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[bteopt-gen] No se pudo escribir el CSV", e);
        }
        try {
            if (!TRACES.isEmpty()) {
                BTEOptimizationFixes.LOGGER.info("[bteopt-gen] Trazas en logs/{}", writeTraces().getFileName());
            }
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[bteopt-gen] No se pudieron escribir las trazas", e);
        }
        // contadores a cero, como en start
        ALL.forEach(ThreadStats::clear);
        // Clears the counters after the dump, as start does.
        resetExtras();
    }
}
