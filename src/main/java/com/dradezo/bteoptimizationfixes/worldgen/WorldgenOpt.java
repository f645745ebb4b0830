/*
 * Holds the process-wide switches and LongAdder counters that worldgen optimizations read and bump
 * from many threads, and exposes them through the `/bteopt genopt` command tree. The `verify` flag
 * is read by callers such as the surface biome cache, which then recomputes the vanilla value and
 * records differences through `mismatch`. Switching `verify` resets every counter, so the figures
 * printed by `show` always cover the time since the last switch. The noisehash subcommands fill a
 * concurrent map with one FNV-1a hash per generated chunk between start and stop, and stop writes
 * it to a sorted text file under the game's logs folder.
 */
package com.dradezo.bteoptimizationfixes.worldgen;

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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Optimizaciones del generado de mundo que deben dar el mismo resultado que vanilla.
 *
 * <p>Se controlan con {@code /bteopt genopt on|off}; con {@code /bteopt genopt verify on} se calcula
 * además el valor original y se compara. {@code /bteopt genopt noisehash start|stop} graba huellas
 * del relleno de cada chunk en un fichero de la carpeta {@code logs}.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldgenOpt {

    /** Módulo de generado de mundo; se apaga por completo mediante {@code /bteopt genopt off}. */
    public static volatile boolean enabled = true;

    /** Modo verificación: las optimizaciones se siguen aplicando y, además, se comprueban. */
    public static volatile boolean verify = false;

    // Contadores; se reinician al cambiar el modo verificación.
    public static final LongAdder STRUCTURES_SKIPPED = new LongAdder();
    public static final LongAdder STRUCTURES_VERIFIED = new LongAdder();
    public static final LongAdder STRUCTURES_MISMATCH = new LongAdder();
    /**
     * Receives one addition per chunk from SurfaceBiomeCache.end, the number of lookups it
     * answered, while BIOMES_VERIFIED and BIOMES_MISMATCH grow by one per lookup in verification
     * mode.
     */
    public static final LongAdder BIOMES_CACHED = new LongAdder();
    public static final LongAdder BIOMES_VERIFIED = new LongAdder();
    public static final LongAdder BIOMES_MISMATCH = new LongAdder();
    public static final LongAdder NOISECHUNKS_REUSED = new LongAdder();
    public static final LongAdder NOISECHUNKS_CREATED = new LongAdder();
    public static final LongAdder ISLANDS_VERIFIED = new LongAdder();
    public static final LongAdder ISLANDS_MISMATCH = new LongAdder();
    public static final LongAdder UNCACHED_BIOMES_HIT = new LongAdder();
    public static final LongAdder UNCACHED_BIOMES_VERIFIED = new LongAdder();
    public static final LongAdder UNCACHED_BIOMES_MISMATCH = new LongAdder();
    public static final LongAdder SCANS_VERIFIED = new LongAdder();
    public static final LongAdder SCANS_MISMATCH = new LongAdder();
    /**
     * Counts every reported difference, not just the logged ones, so it works as a quota;
     * setVerify sets it back to zero.
     */
    private static final AtomicInteger MISMATCH_LOGS = new AtomicInteger();

    /** Estructura que se está verificando en este hilo. */
    public static final ThreadLocal<Structure> VERIFYING_STRUCTURE = new ThreadLocal<>();

    /** Bioma esperado en este hilo durante una verificación. */
    public static final ThreadLocal<Holder<Biome>> EXPECTED_BIOME = new ThreadLocal<>();

    /** Registra una diferencia con vanilla; solo se escriben las 20 primeras. */
    public static void mismatch(String what) {
        // The increment comes before the check, so later calls still count but stop logging; after
        // the first 20 since the last verify switch, nothing more is written.
        if (MISMATCH_LOGS.incrementAndGet() <= 20) {
            BTEOptimizationFixes.LOGGER.warn("[bteopt-genopt] DIFERENCIA con vanilla: {}", what);
        }
    }

    /**
     * Weak keys let the entry for a biome source go away once nothing else holds that source. The
     * outer map is synchronized and each inner map is concurrent, so worldgen threads can share
     * it.
     */
    private static final Map<BiomeSource, Map<Structure, Boolean>> POSSIBLE =
            Collections.synchronizedMap(new WeakHashMap<>());

    private WorldgenOpt() {}

    /** Si esta estructura puede, siquiera por casualidad, salir en el {@link BiomeSource} dado. */
    public static boolean canEverSpawn(BiomeSource source, Structure structure) {
        // The answer is computed once per (source, structure) pair and then reused. It is true
        // when any element streamed from the structure is contained in the collection the source
        // returns, and false when none is.
        return POSSIBLE.computeIfAbsent(source, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(structure, st -> st.m_226559_().m_203614_()
                        .anyMatch(source.m_207840_()::contains));
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Every subcommand sits behind a permission check at level 2. A bare `genopt` with no
        // argument just prints the status.
        dispatcher.register(Commands.m_82127_("bteopt")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("genopt")
                        .executes(ctx -> show(ctx))
                        .then(Commands.m_82127_("on").executes(ctx -> set(ctx, true)))
                        .then(Commands.m_82127_("off").executes(ctx -> set(ctx, false)))
                        .then(Commands.m_82127_("noisehash")
                                .then(Commands.m_82127_("start").executes(WorldgenOpt::hashStart))
                                .then(Commands.m_82127_("stop").executes(WorldgenOpt::hashStop)))
                        .then(Commands.m_82127_("verify")
                                .then(Commands.m_82127_("on").executes(ctx -> setVerify(ctx, true)))
                                .then(Commands.m_82127_("off").executes(ctx -> setVerify(ctx, false))))));
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The noise chunk cache is emptied and recording stops here, so neither carries over to a
        // later server in the same process. HASHES itself is only cleared by hashStart.
        NoiseChunkCache.clear();
        hashing = false;
    }

    private static int set(CommandContext<CommandSourceStack> ctx, boolean value) {
        // Only the flag changes; the counters keep their totals, unlike with setVerify.
        enabled = value;
        return show(ctx);
    }

    private static int setVerify(CommandContext<CommandSourceStack> ctx, boolean value) {
        // Turning verification either on or off clears all counters, so the verified and mismatch
        // figures never mix the two modes.
        verify = value;
        // Se reinician todos los contadores.
        STRUCTURES_SKIPPED.reset();
        STRUCTURES_VERIFIED.reset();
        STRUCTURES_MISMATCH.reset();
        BIOMES_CACHED.reset();
        BIOMES_VERIFIED.reset();
        BIOMES_MISMATCH.reset();
        NOISECHUNKS_REUSED.reset();
        NOISECHUNKS_CREATED.reset();
        ISLANDS_VERIFIED.reset();
        ISLANDS_MISMATCH.reset();
        UNCACHED_BIOMES_HIT.reset();
        UNCACHED_BIOMES_VERIFIED.reset();
        UNCACHED_BIOMES_MISMATCH.reset();
        SCANS_VERIFIED.reset();
        SCANS_MISMATCH.reset();
        MISMATCH_LOGS.set(0);
        return show(ctx);
    }

    // --- huellas del relleno del terreno ---

    public static volatile boolean hashing = false;
    /**
     * Keyed by the chunk position packed into a long. Generating the same chunk again overwrites
     * its earlier hash.
     */
    private static final ConcurrentHashMap<Long, Long> HASHES = new ConcurrentHashMap<>();

    /**
     * Huella (FNV-1a) de los estados de bloque de un chunk, guardada por su posición; las secciones
     * vacías cuentan solo por su índice.
     */
    public static void recordNoiseHash(ChunkAccess chunk) {
        // Hashing costs 4096 lookups per non-empty section, so it is skipped unless recording is
        // on.
        if (!hashing || chunk == null) return;
        // These are the 64-bit FNV-1a offset basis and prime; each step XORs in a value and then
        // multiplies.
        long h = 0xcbf29ce484222325L;
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection s = sections[i];
            if (s == null || s.m_188008_()) {
                // An empty or null section mixes in `-1 - i`, for example -1 for section 0 and -3
                // for section 2. This keeps the position of the empty sections part of the hash
                // without reading any blocks.
                h = (h ^ (-1 - i)) * 0x100000001b3L;
                continue;
            }
            // The fixed y, z, x order matters because FNV-1a depends on order; reordering the
            // loops would change every hash and make old files impossible to compare.
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) {
                        // Each block state is hashed by its numeric id in the block state id map,
                        // so equal terrain gives equal hashes across runs.
                        int id = Block.f_49791_.m_7447_(s.m_62982_(x, y, z));
                        h = (h ^ id) * 0x100000001b3L;
                    }
        }
        HASHES.put(chunk.m_7697_().m_45588_(), h);
    }

    /**
     * The map is cleared before recording turns on, so the file written later only holds chunks
     * generated since this start.
     */
    private static int hashStart(CommandContext<CommandSourceStack> ctx) {
        HASHES.clear();
        hashing = true;
        ctx.getSource().m_81354_(Component.m_237113_(
                "[bteopt-genopt] Grabando huellas del relleno del terreno"), false);
        return 1;
    }

    private static int hashStop(CommandContext<CommandSourceStack> ctx) {
        // Recording is switched off before the keys are copied, so the snapshot is not racing new
        // writes from generation threads.
        hashing = false;
        try {
            Path dir = FMLPaths.GAMEDIR.get().resolve("logs");
            Files.createDirectories(dir);
            Path file = dir.resolve("bteopt_noisehash_"
                    + LocalDateTime.now().format(DateTimeFormatter.ofPattern(
                    "yyyy-MM-dd_HH.mm.ss")) + ".txt");
            List<Long> keys = new ArrayList<>(HASHES.keySet());
            // Sorting by the packed long makes files from two runs line up row by row for a diff.
            Collections.sort(keys);
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                for (long k : keys) {
                    ChunkPos cp = new ChunkPos(k);
                    // Each row holds the two chunk coordinates unpacked from the key, followed by
                    // the hash in hex.
                    w.write(cp.f_45578_ + " " + cp.f_45579_ + " "
                            + Long.toHexString(HASHES.get(k)) + "\n");
                }
            }
            String msg = "[bteopt-genopt] " + keys.size() + " huellas guardadas en " + file.getFileName();
            ctx.getSource().m_81354_(Component.m_237113_(msg), false);
            BTEOptimizationFixes.LOGGER.info(msg);
        } catch (IOException e) {
            // A write failure is shown to the command sender as an error, yet the command still
            // returns 1. The recorded hashes stay in memory until the next start.
            ctx.getSource().m_81352_(Component.m_237113_(
                    "[bteopt-genopt] No se pudieron guardar las huellas: " + e));
        }
        return 1;
    }

    private static int show(CommandContext<CommandSourceStack> ctx) {
        // The seven lines are built first and then each is both sent to the sender and logged.
        // LongAdder.sum is not an atomic snapshot, so the figures can shift slightly while chunks
        // are still generating.
        String statusLine = "[bteopt-genopt] Optimizaciones: " + (enabled ? "activadas" : "desactivadas")
                + ", verificaci\u00f3n: " + (verify ? "activada" : "desactivada");
        String structuresLine = "[bteopt-genopt] Estructuras imposibles saltadas: " + STRUCTURES_SKIPPED.sum()
                + "; verificadas: " + STRUCTURES_VERIFIED.sum()
                + ", diferencias: " + STRUCTURES_MISMATCH.sum();
        String biomesLine = "[bteopt-genopt] Biomas servidos desde la cach\u00e9: " + BIOMES_CACHED.sum()
                + "; verificados: " + BIOMES_VERIFIED.sum()
                + ", diferencias: " + BIOMES_MISMATCH.sum();
        String noiseChunksLine = "[bteopt-genopt] NoiseChunk creados: " + NOISECHUNKS_CREATED.sum()
                + ", reutilizados tras recargar el chunk: " + NOISECHUNKS_REUSED.sum()
                + (hashing ? "; huellas del relleno: " + HASHES.size() + " chunks (grabando)" : "");
        String islandsLine = "[bteopt-genopt] Islas del End verificadas: " + ISLANDS_VERIFIED.sum()
                + ", diferencias: " + ISLANDS_MISMATCH.sum();
        String uncachedBiomesLine = "[bteopt-genopt] Biomas sin chunk servidos desde la cach\u00e9: " + UNCACHED_BIOMES_HIT.sum()
                + "; verificados: " + UNCACHED_BIOMES_VERIFIED.sum()
                + ", diferencias: " + UNCACHED_BIOMES_MISMATCH.sum();
        String scansLine = "[bteopt-genopt] Escaneos de columna (environment_scan, count_on_every_layer) verificados: " + SCANS_VERIFIED.sum()
                + ", diferencias: " + SCANS_MISMATCH.sum();
        for (String line : new String[]{statusLine, structuresLine, biomesLine, noiseChunksLine, islandsLine, uncachedBiomesLine, scansLine}) {
            ctx.getSource().m_81354_(Component.m_237113_(line), false);
            BTEOptimizationFixes.LOGGER.info(line);
        }
        return 1;
    }
}
