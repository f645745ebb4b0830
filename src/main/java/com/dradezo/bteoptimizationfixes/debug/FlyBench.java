/*
 * Runs a timed benchmark flight, started by the command `/bteopt flybench <dimension> [speed]
 * [distance]`, in which one player is moved along +x by a fixed step every server tick while
 * WorldgenProfiler records generation work. Only one flight can run at a time, and it lives in the
 * static `run`. `start` fills a Run, moves the player and starts the profiler. `onServerTick`
 * times each tick between its START and END phases, samples unloaded chunks around the player and
 * moves them on. `stop` is called on completion, by hand, on logout, on player loss or on server
 * stop; it writes the profiler output, logs a summary and writes a per-second report under logs.
 */
package com.dradezo.bteoptimizationfixes.debug;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Vuelo en modo espectador en línea recta, a velocidad y distancia fijas,
 * mientras "genprof" registra la generación de chunks.
 *
 * <p>Durante el vuelo se miden tres cosas: el MSPT real, cuántos chunks en
 * un radio fijo alrededor del jugador están SIN CARGAR (y cuántos de ellos
 * justo DELANTE, en la dirección del vuelo) y cuántos ticks pasa el jugador
 * metido en un chunk sin cargar.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlyBench {
    private FlyBench() {
    }

    /**
     * State of one flight: its fixed settings, the whole-run accumulators read by stop, and the
     * sec* window fields that are cleared after each timeline line.
     */
    private static final class Run {
        ServerPlayer player;
        ServerLevel level;
        GameType previousMode;
        double y;
        double speedPerTick;
        int distance;

        /**
         * Number of steps taken; the player's x is derived from it rather than from the current
         * position.
         */
        int tick;
        long startNanos;
        long lastSecondNanos;
        /**
         * One duration per server tick END while the run is active; stop sorts a copy of it for
         * the percentiles.
         */
        final List<Long> tickNanos = new ArrayList<>();
        /**
         * Sums of unloaded-chunk counts, divided by samples in stop; samples grows only on ticks
         * when the player is in r.level.
         */
        long missingSum;
        long aheadMissingSum;
        long samples;
        int missingMax;
        int aheadMissingMax;
        int standingUnloadedTicks;
        int radius;
        final StringBuilder timeline = new StringBuilder();
        long secTickNanos;
        long secTicks;
        long secMissing;
        long secAhead;
        long secMaxTick;
    }

    /**
     * Null when no flight is active; stop nulls it before anything else, so a second stop call for
     * the same run returns 0.
     */
    private static Run run;
    /**
     * Set on every tick START, even with no run, so the first END after start already has a
     * matching timestamp.
     */
    private static long tickStart;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // Three forms share start: dimension alone uses 20 blocks/s and 3000 blocks, then speed
        // (1–200) and distance (16–100000) override them in turn.
        d.register(Commands.m_82127_("bteopt").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("flybench")
                        .then(Commands.m_82127_("stop")
                                .executes(c -> stop(c.getSource().m_81377_(), "detenida a mano")))
                        .then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                                .executes(c -> start(c, 20, 3000))
                                .then(Commands.m_82129_("speed", IntegerArgumentType.integer(1, 200))
                                        .executes(c -> start(c, IntegerArgumentType.getInteger(c, "speed"), 3000))
                                        .then(Commands.m_82129_("distance", IntegerArgumentType.integer(16, 100_000))
                                                .executes(c -> start(c,
                                                        IntegerArgumentType.getInteger(c, "speed"),
                                                        IntegerArgumentType.getInteger(c, "distance"))))))));
    }

    private static int start(CommandContext<CommandSourceStack> c, int speed, int distance)
            throws CommandSyntaxException {
        // Refused rather than replaced, because the running flight's player and previous mode
        // would otherwise be lost.
        if (run != null) {
            c.getSource().m_81352_(Component.m_237113_("[flybench] Ya hay una prueba en marcha (/bteopt flybench stop)"));
            return 0;
        }
        ServerPlayer player = c.getSource().m_81375_();
        ServerLevel level = DimensionArgument.m_88808_(c, "dimension");

        Run r = new Run();
        r.player = player;
        r.level = level;
        r.previousMode = player.f_8941_.m_9290_();
        // The altitude is 200 when the dimension key equals Level.f_46428_ and 100 otherwise.
        r.y = level.m_46472_() == Level.f_46428_ ? 200 : 100;
        // Assumes 20 ticks per second: 20 blocks/s gives 1.0 block per tick, and 200 gives 10.
        r.speedPerTick = speed / 20.0;
        r.distance = distance;
        // The same server value the report labels as view distance, capped at 12; at 12 each
        // sample checks a 25×25 square of 625 chunks.
        r.radius = Math.min(level.m_7654_().m_6846_().m_11312_(), 12);

        // stop passes the stored previousMode back through this same call to undo the switch.
        player.m_143403_(GameType.SPECTATOR);
        player.m_8999_(level, 0.5, r.y, 0.5, -90f, 0f);
        run = r;
        // Both clocks start together, so the first timeline line comes about one second after
        // start.
        r.startNanos = r.lastSecondNanos = System.nanoTime();
        WorldgenProfiler.start();

        String msg = "[flybench] " + level.m_46472_().m_135782_() + ": " + speed
                + " bloques/s, " + distance + " bloques, radio " + r.radius + " chunks";
        c.getSource().m_81354_(Component.m_237113_(msg), false);
        BTEOptimizationFixes.LOGGER.info(msg);
        return 1;
    }

    /** El tiempo de cada tick se mide entre la fase START y la fase END. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // START only records the time; all the per-run work happens at END.
        if (event.phase == TickEvent.Phase.START) {
            tickStart = System.nanoTime();
            return;
        }
        Run r = run;
        if (r == null) {
            return;
        }
        long now = System.nanoTime();
        long dt = now - tickStart;
        r.tickNanos.add(dt);
        r.secTickNanos += dt;
        r.secTicks++;
        r.secMaxTick = Math.max(r.secMaxTick, dt);

        if (r.player.m_213877_() || r.player.m_9232_()) {
            stop(r.level.m_7654_(), "el jugador se ha ido");
            return;
        }

        // An arithmetic shift floors to chunk coordinates, so x=1000 gives chunk 62 and x=-1 gives
        // chunk -1.
        int pcx = r.player.m_146903_() >> 4;
        int pcz = r.player.m_146907_() >> 4;
        // Samples are skipped while the player is in another dimension, so samples can be smaller
        // than the number of ticks.
        if (r.player.f_19853_ == r.level) {
            int missing = 0;
            int ahead = 0;
            for (int dx = -r.radius; dx <= r.radius; dx++) {
                for (int dz = -r.radius; dz <= r.radius; dz++) {
                    if (r.level.m_7726_().m_7131_(pcx + dx, pcz + dz) == null) {
                        missing++;
                        // Flight is along +x, so columns with dx > 0 count as ahead; at radius 12
                        // that is 12×25 = 300 of the 625 chunks.
                        if (dx > 0) {
                            ahead++;
                        }
                    }
                }
            }
            if (r.level.m_7726_().m_7131_(pcx, pcz) == null) {
                r.standingUnloadedTicks++;
            }
            r.missingSum += missing;
            r.aheadMissingSum += ahead;
            r.samples++;
            r.missingMax = Math.max(r.missingMax, missing);
            r.aheadMissingMax = Math.max(r.aheadMissingMax, ahead);
            r.secMissing += missing;
            r.secAhead += ahead;
        }

        // Once at least a second of wall time has passed, one timeline line is written; the
        // averages divide by max(1, secTicks), so 20 ticks totalling 600 ms give an mspt_media of
        // 30.0.
        if (now - r.lastSecondNanos >= 1_000_000_000L) {
            double t = (now - r.startNanos) / 1e9;
            r.timeline.append(String.format("%6.1f s  x=%6d  ticks=%3d  mspt_media=%6.1f  mspt_max=%6.1f  sin_cargar=%6.1f  delante=%6.1f%n",
                    t, r.player.m_146903_(), r.secTicks,
                    r.secTickNanos / 1e6 / Math.max(1, r.secTicks),
                    r.secMaxTick / 1e6,
                    (double) r.secMissing / Math.max(1, r.secTicks),
                    (double) r.secAhead / Math.max(1, r.secTicks)));
            // The window restarts at now, not at a whole second, so lines drift with tick timing.
            r.lastSecondNanos = now;
            r.secTickNanos = r.secMaxTick = r.secMissing = r.secAhead = r.secTicks = 0;
        }

        // Velocidad fija: un avance exacto por tick.
        r.tick++;
        // x is computed from the tick count, so steps do not add up rounding; at speed 20, tick
        // 100 gives x=100.5.
        double x = 0.5 + r.tick * r.speedPerTick;
        // The flight ends on the first step that would reach distance, so the player is never
        // placed at or past it.
        if (x >= r.distance) {
            stop(r.level.m_7654_(), "completada");
            return;
        }
        // Etiqueta el trabajo de generación con el tramo de 250 bloques en curso.
        WorldgenProfiler.segment = "[tramo x=" + (int) x / 250 * 250 + "]";
        // After leaving r.level, the player is brought back with the same call start used; within
        // the level, the move goes through f_8906_.
        if (r.player.f_19853_ != r.level) {
            r.player.m_8999_(r.level, x, r.y, 0.5, -90f, 0f);
        } else {
            r.player.f_8906_.m_9774_(x, r.y, 0.5, -90f, 0f);
        }
    }

    /**
     * Returns 0 when nothing is running, which is what the stop subcommand reports in that case.
     */
    private static int stop(MinecraftServer server, String why) {
        Run r = run;
        if (r == null) {
            return 0;
        }
        run = null;
        // The sampler stops and the segment label is cleared before write, so no further work is
        // tagged with the last segment.
        WorldgenProfiler.stopSampler();
        WorldgenProfiler.segment = null;
        Path prof = null;
        try {
            prof = WorldgenProfiler.write();
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[flybench] No se pudo escribir genprof", e);
        }

        // ideal is the time the ticks would take at 20 per second; 3000 ticks give 150 s, and a
        // real time of 200 s shows 75%.
        double real = (System.nanoTime() - r.startNanos) / 1e9;
        double ideal = r.tick / 20.0;
        long[] t = r.tickNanos.stream().mapToLong(Long::longValue).toArray();
        Arrays.sort(t);
        double mean = Arrays.stream(t).average().orElse(0) / 1e6;
        // 50 ms is the length of one tick at 20 per second, so these are the ticks that ran over
        // budget.
        long over50 = Arrays.stream(t).filter(v -> v > 50_000_000L).count();
        String summary = String.format(
                "[flybench] %s (%s): %d bloques en %.1f s reales (ideal %.1f s, %.0f%%) | MSPT media %.1f p50 %.1f p95 %.1f p99 %.1f max %.1f | ticks >50ms: %d de %d | sin cargar (radio %d): media %.1f max %d | delante: media %.1f max %d | ticks con el jugador en chunk sin cargar: %d",
                r.level.m_46472_().m_135782_(), why,
                (int) (r.tick * r.speedPerTick), real, ideal, 100.0 * ideal / Math.max(real, 1e-9),
                mean, pct(t, 50), pct(t, 95), pct(t, 99), t.length == 0 ? 0 : t[t.length - 1] / 1e6,
                over50, t.length, r.radius,
                (double) r.missingSum / Math.max(1, r.samples), r.missingMax,
                (double) r.aheadMissingSum / Math.max(1, r.samples), r.aheadMissingMax,
                r.standingUnloadedTicks);
        BTEOptimizationFixes.LOGGER.info(summary);

        try {
            // Colons in the dimension id become underscores so that the id can be used in a file
            // name; the seconds in the timestamp keep successive reports apart.
            String dim = r.level.m_46472_().m_135782_().toString().replace(':', '_');
            Path file = FMLPaths.GAMEDIR.get().resolve("logs")
                    .resolve("bteopt_flybench_" + dim + "_"
                            + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".txt");
            // The report contains the summary, then a line with seed, view distance and profiler
            // file name, a blank line, and the per-second timeline.
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                w.write(summary + System.lineSeparator());
                w.write("seed " + server.m_129910_().m_5961_().m_64619_()
                        + ", distancia de vision " + server.m_6846_().m_11312_()
                        + ", genprof: " + (prof == null ? "-" : prof.getFileName()) + System.lineSeparator()
                        + System.lineSeparator());
                w.write(r.timeline.toString());
            }
            BTEOptimizationFixes.LOGGER.info("[flybench] Informe en logs/{}", file.getFileName());
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[flybench] No se pudo escribir el informe", e);
        }

        // The mode is restored and the summary sent only while m_213877_ is false, the same check
        // the tick handler uses to stop a run.
        if (!r.player.m_213877_()) {
            r.player.m_143403_(r.previousMode);
            r.player.m_213846_(Component.m_237113_(summary));
        }
        return 1;
    }

    /**
     * Nearest-rank percentile on a sorted array: with 200 ticks, p95 takes index ceil(190)−1 =
     * 189; with a single tick, every p gives index 0.
     */
    private static double pct(long[] sorted, int p) {
        if (sorted.length == 0) {
            return 0;
        }
        int i = (int) Math.min(sorted.length - 1, Math.ceil(p / 100.0 * sorted.length) - 1);
        return sorted[Math.max(0, i)] / 1e6;
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Forge posts this before the player's data is saved, so the game mode is restored first.
        if (run != null && event.getEntity() == run.player) {
            stop(run.level.m_7654_(), "el jugador se ha ido");
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Ends the flight with its own reason, so the report is still written when the server
        // shuts down.
        if (run != null) {
            stop(event.getServer(), "servidor parado");
        }
    }

}
