/*
 * Times structure loads and sorts each one into ACTUAL, CACHE or DFU. A loading thread calls
 * start, then optionally dataVersion and dfu, then end, all on the same thread, because the
 * in-progress state lives in a ThreadLocal Ctx. end turns that state into an Entry on a shared
 * concurrent queue. The nbtstats command and server stopping both print a three-line summary and
 * write a CSV of every entry into logs. nbtstats reset empties the queue.
 */
package com.dradezo.bteoptimizationfixes.debug;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StructureLoadTiming {

    private StructureLoadTiming() {
    }

    public enum Kind {
        ACTUAL,
        CACHE,
        DFU
    }

    /**
     * dataVersion is -1 when the load never reported one. dfuNanos is 0 when no conversion
     * happened.
     */
    public record Entry(String id, int dataVersion, Kind kind, long totalNanos, long dfuNanos, boolean firstDfu, String thread) {
    }

    /**
     * In Ctx, a value of -1 in dataVersion or dfuNanos means not reported, and a null id means no
     * load is open on this thread.
     */
    private static final class Ctx {
        ResourceLocation id;
        long start;
        int dataVersion = -1;
        long dfuNanos = -1;
        boolean firstDfu;
    }

    private static final ThreadLocal<Ctx> CURRENT = ThreadLocal.withInitial(Ctx::new);
    /**
     * Filled from any loading thread and read by the summary and the CSV without a lock. Only
     * reset empties it.
     */
    private static final ConcurrentLinkedQueue<Entry> ENTRIES = new ConcurrentLinkedQueue<>();
    private static final AtomicBoolean DFU_USED = new AtomicBoolean(false);

    /**
     * Resets every field, so a load that was started on this thread and never ended is dropped
     * without an entry.
     */
    public static void start(ResourceLocation id) {
        Ctx c = CURRENT.get();
        c.id = id;
        c.start = System.nanoTime();
        c.dataVersion = -1;
        c.dfuNanos = -1;
        c.firstDfu = false;
    }

    public static void dataVersion(int version) {
        CURRENT.get().dataVersion = version;
    }

    /**
     * Returns true for exactly one caller per run, because nothing in this class clears DFU_USED,
     * not even reset.
     */
    public static boolean beginDfu() {
        return DFU_USED.compareAndSet(false, true);
    }

    /**
     * Call dataVersion before this, or the first-conversion log line shows -1.
     */
    public static void dfu(long nanos, boolean first) {
        Ctx c = CURRENT.get();
        c.dfuNanos = nanos;
        c.firstDfu = first;
        if (first) {
            BTEOptimizationFixes.LOGGER.info(
                    "[bteopt-nbt] Primera conversi\u00f3n DFU de la sesi\u00f3n: {} (DataVersion {}) en {} ms, incluye construir el DataFixerUpper",
                    c.id, c.dataVersion, ms(nanos));
        }
    }

    public static void end() {
        Ctx c = CURRENT.get();
        // An end without a matching start, or a second end, does nothing because id is cleared
        // below.
        if (c.id == null) {
            return;
        }
        long total = System.nanoTime() - c.start;
        int current = SharedConstants.m_183709_().getWorldVersion();
        // Recorded DFU time always wins. Otherwise a known version older than the current one
        // counts as CACHE, and an unknown version (-1) counts as ACTUAL. Example: with current 100
        // and no DFU time, version 90 gives CACHE and version 100 gives ACTUAL.
        Kind kind = c.dfuNanos >= 0 ? Kind.DFU
                : (c.dataVersion >= 0 && c.dataVersion < current) ? Kind.CACHE : Kind.ACTUAL;
        // Clamping turns the -1 marker into 0, so the summary sums only real conversion time.
        ENTRIES.add(new Entry(c.id.toString(), c.dataVersion, kind, total, Math.max(0, c.dfuNanos), c.firstDfu,
                Thread.currentThread().getName()));
        if (kind == Kind.DFU) {
            BTEOptimizationFixes.LOGGER.info("[bteopt-nbt] DFU {} (DataVersion {}): {} ms en total, {} ms convirtiendo [{}]",
                    c.id, c.dataVersion, ms(total), ms(c.dfuNanos), Thread.currentThread().getName());
        }
        c.id = null;
    }

    /**
     * Uses the ROOT locale so the decimal separator is always a point. For example, 1_234_567 ns
     * becomes "1.23".
     */
    private static String ms(long nanos) {
        return String.format(Locale.ROOT, "%.2f", nanos / 1_000_000.0);
    }

    private static List<String> summaryLines() {
        long[] count = new long[3];
        long[] nanos = new long[3];
        long dfuOnly = 0;
        long firstDfu = 0;
        // Counts and totals are indexed by Kind ordinal, so the enum order ACTUAL, CACHE, DFU must
        // match the three lines below. firstDfu takes the dfuNanos of a flagged entry, the last
        // one seen if there are several.
        for (Entry e : ENTRIES) {
            count[e.kind().ordinal()]++;
            nanos[e.kind().ordinal()] += e.totalNanos();
            dfuOnly += e.dfuNanos();
            if (e.firstDfu()) {
                firstDfu = e.dfuNanos();
            }
        }
        List<String> lines = new ArrayList<>();
        lines.add("[bteopt-nbt] Estructuras cargadas: " + ENTRIES.size());
        lines.add(" - Ya en 1.19.2: " + count[0] + " (" + ms(nanos[0]) + " ms)");
        lines.add(" - Antiguas desde la cach\u00e9 de ModernFix: " + count[1] + " (" + ms(nanos[1]) + " ms)");
        lines.add(" - Antiguas convertidas con DFU: " + count[2] + " (" + ms(nanos[2]) + " ms, de ellos "
                + ms(dfuOnly) + " ms convirtiendo; la primera conversi\u00f3n, que crea el DataFixerUpper: "
                + ms(firstDfu) + " ms)");
        return lines;
    }

    private static Path writeCsv() throws IOException {
        Path dir = FMLPaths.GAMEDIR.get().resolve("logs");
        Files.createDirectories(dir);
        // The name is stamped to the second, so two writes within the same second target the same
        // file.
        Path file = dir.resolve("bteopt_structure_timing_"
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".csv");
        // Sorts a snapshot rather than the live queue, slowest load first.
        List<Entry> sorted = new ArrayList<>(ENTRIES);
        sorted.sort(Comparator.comparingLong(Entry::totalNanos).reversed());
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            w.write("estructura;dataversion_origen;tipo;ms_total;ms_dfu;primera_dfu;hilo\n");
            for (Entry e : sorted) {
                // Decimal points become commas and fields are split by ';'. For example, 12.50 ms
                // is written as 12,50.
                w.write(e.id() + ";" + e.dataVersion() + ";" + e.kind() + ";"
                        + ms(e.totalNanos()).replace('.', ',') + ";" + ms(e.dfuNanos()).replace('.', ',') + ";"
                        + (e.firstDfu() ? "si" : "") + ";" + e.thread() + "\n");
            }
        }
        return file;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The bteopt literal is also registered by WorldgenProfiler. Brigadier merges children
        // under an existing literal node with the same name.
        dispatcher.register(Commands.m_82127_("bteopt")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("nbtstats")
                        .executes(StructureLoadTiming::stats)
                        .then(Commands.m_82127_("reset")
                                .executes(StructureLoadTiming::reset))));
    }

    /**
     * Sends each summary line to the command source and the log, then writes the CSV. An I/O
     * failure is reported to the source as an error rather than thrown.
     */
    private static int stats(CommandContext<CommandSourceStack> ctx) {
        for (String line : summaryLines()) {
            ctx.getSource().m_81354_(Component.m_237113_(line), false);
            BTEOptimizationFixes.LOGGER.info(line);
        }
        try {
            Path file = writeCsv();
            ctx.getSource().m_81354_(Component.m_237113_("[bteopt-nbt] Detalle en " + file.getFileName()), false);
        } catch (IOException e) {
            ctx.getSource().m_81352_(Component.m_237113_("[bteopt-nbt] No se pudo escribir el CSV: " + e));
        }
        return 1;
    }

    /**
     * Clears only the entries. DFU_USED stays set, so the first-conversion figure reads 0 ms after
     * a reset.
     */
    private static int reset(CommandContext<CommandSourceStack> ctx) {
        ENTRIES.clear();
        ctx.getSource().m_81354_(Component.m_237113_("[bteopt-nbt] Contadores a cero"), false);
        return 1;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Skips output when nothing was loaded, so no empty CSV is written.
        if (ENTRIES.isEmpty()) {
            return;
        }
        summaryLines().forEach(BTEOptimizationFixes.LOGGER::info);
        try {
            BTEOptimizationFixes.LOGGER.info("[bteopt-nbt] Detalle en logs/{}", writeCsv().getFileName());
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[bteopt-nbt] No se pudo escribir el CSV", e);
        }
    }
}
