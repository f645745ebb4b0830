/*
 * Drives a scripted, tick-based benchmark through a single Run object held in the static run
 * field. start saves the player and world state it is about to change, then onServerTick runs each
 * of five phases through PREPARE (wait for nearby chunks or a tick cap), SETTLE (a fixed wait) and
 * MEASURE (record tick durations and periodic world samples). endMeasure turns each phase's server
 * data, plus client frame times drained from PlayBenchFrames, into report lines and a chat
 * summary. finish clears run first, stops and writes the WorldgenProfiler samples, restores the
 * saved state and writes the report file. The attack, death, logout and stop handlers all read the
 * same run field to protect the player or end the run.
 */
package com.dradezo.bteoptimizationfixes.debug;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.Writer;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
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
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Benchmark de "lo que se siente al jugar": recorre cinco fases (lobby, dia, noche, horda, nether) con el
 * jugador quieto en cada sitio, y al final vuelca un informe en logs/ con lo que mide el propio servidor
 * (MSPT, GC, memoria, entidades, chunks) y lo que vive el cliente (FPS y frametimes, via PlayBenchFrames).
 *
 * <p>Mientras dura la prueba el WorldgenProfiler va muestreando, y su fichero de muestras se nombra en el informe.
 *
 * <p>Iniciar:   /bteopt playbench [segundos por fase]   (por defecto 60, entre 10 y 600)
 * <p>Parar:     /bteopt playbench stop
 *
 * El jugador se queda invulnerable y con efectos de apoyo durante toda la prueba; al terminar se restauran
 * las reglas del juego, la hora, el clima, el modo de juego y la posicion de partida.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayBench {

    /**
     * Only static members are used; no instance is ever created.
     */
    private PlayBench() {}

    /** Fases en orden. */
    private enum Phase { LOBBY, DIA, NOCHE, HORDA, NETHER }

    /**
     * Each phase goes PREPARE, then SETTLE, then MEASURE in onServerTick. stateTicks counts ticks
     * in the current state and is reset to 0 on every transition.
     */
    private enum State { PREPARE, SETTLE, MEASURE }

    // La preparacion espera a que esten cargados los chunks alrededor, con un tope de ticks.
    private static final int PREPARE_MAX_TICKS = 1200;
    /**
     * The code assumes 20 ticks per second (measureTicks is seconds * 20), so this is 10 s of
     * waiting after PREPARE, and after the horde spawns, before measuring starts.
     */
    private static final int SETTLE_TICKS = 200;
    // Radio del circulo en el que aparece la horda; tambien limita el radio de chunks que se espera.
    private static final int HORDE_RADIUS = 12;

    /** Una prueba en marcha. Hay una sola a la vez. */
    private static final class Run {
        ServerPlayer player;
        MinecraftServer server;
        /**
         * With the default 60 s this is 1200. The command bounds seconds to 10..600, so the value
         * is 200..12000 ticks.
         */
        int measureTicks;       // ticks de medicion por fase

        /**
         * Snapshot fields filled in start() and written back in finish(). previousInvulnerable is
         * read before start forces the flag to true.
         */
        GameType previousMode;
        boolean previousInvulnerable;
        ResourceKey<Level> startDim;
        Vec3 startPos;
        float startYaw, startPitch;
        /**
         * Values of four game rules when the run began. ruleSpawning is also what the LOBBY phase
         * puts back.
         */
        boolean ruleDaylight, ruleSpawning, ruleWeather, ruleGriefing;
        /**
         * Read from the level returned by server.m_129783_(), the same level whose time and
         * weather finish writes back.
         */
        long dayTime;
        boolean raining, thundering;

        /**
         * Starts at -1 so that the first nextPhase call moves it to 0 (LOBBY). Reaching
         * Phase.values().length (5) ends the run.
         */
        int phaseIndex = -1;
        State state;
        int stateTicks;
        ServerLevel level;
        /**
         * Where the player is pinned for the current phase. NOCHE and HORDA keep the pos chosen
         * for DIA because only DIA assigns it in the overworld branch.
         */
        Vec3 pos;
        /**
         * Filled only by spawnHorde. It is emptied when the NETHER phase starts and again in
         * finish.
         */
        final List<Entity> horde = new ArrayList<>();
        String hordeInfo = "-";

        // Servidor
        final List<Long> tickNanos = new ArrayList<>();
        /**
         * GC totals taken in beginMeasure. endMeasure subtracts them, so the report shows only the
         * collections made during that phase's measurement.
         */
        long gcCount0, gcTime0;
        /**
         * Accumulated by sample() once every 20 measured ticks. endMeasure divides the sums by
         * samples to get means; the max fields keep the largest single sample.
         */
        long maxHeap, entitySum, entityMax, mobSum, mobMax, chunkSum, samples;

        // Resultado
        int prepareTicks;

        /**
         * One block is appended per finished phase by endMeasure. finish writes it below a header
         * line, so a run that is stopped early still reports the phases it completed.
         */
        final StringBuilder report = new StringBuilder();
    }

    /**
     * At most one run at a time. start refuses while this is non-null, and finish sets it to null
     * before restoring anything, so later finish calls return 0.
     */
    private static Run run;
    /**
     * Set in the START phase of every server tick. The END handler subtracts it to get that tick's
     * duration, even when no run is active.
     */
    private static long tickStart;

    // ---------------------------------------------------------------------------
    // Arranque y parada
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers three forms: playbench alone runs with 60 s, playbench stop calls finish, and
        // playbench <seconds> is bounded to 10..600 by IntegerArgumentType. The requires check on
        // bteopt applies to all three.
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("bteopt")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("playbench")
                        .executes(c -> start(c, 60))
                        .then(Commands.m_82127_("stop").executes(c -> finish("detenida a mano")))
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(10, 600))
                                .executes(c -> start(c, IntegerArgumentType.getInteger(c, "seconds"))))));
    }

    /**
     * Returns 0 and changes nothing when a run already exists. Otherwise it snapshots state into a
     * new Run, changes rules, time and weather, game mode, effects and abilities, starts the
     * profiler, and enters the LOBBY phase.
     */
    private static int start(CommandContext<CommandSourceStack> c, int seconds) throws CommandSyntaxException {
        if (run != null) {
            c.getSource().m_81352_(Component.m_237113_("[playbench] Ya hay una prueba en marcha (/bteopt playbench stop)"));
            return 0;
        }
        ServerPlayer player = c.getSource().m_81375_();
        MinecraftServer server = c.getSource().m_81377_();
        Run r = new Run();
        r.player = player;
        r.server = server;
        // Example: 60 s becomes 1200 measured ticks per phase.
        r.measureTicks = seconds * 20;

        // Se guarda todo lo que se cambia para dejarlo como estaba en finish().
        r.previousMode = player.f_8941_.m_9290_();
        r.startDim = player.f_19853_.m_46472_();
        r.startPos = player.m_20182_();
        r.startYaw = player.m_146908_();
        r.startPitch = player.m_146909_();

        // Read before any rule is changed, so finish can restore the values the server had.
        GameRules rules = server.m_129900_();
        r.ruleDaylight = rules.m_46170_(GameRules.f_46140_).m_46223_();
        r.ruleSpawning = rules.m_46170_(GameRules.f_46134_).m_46223_();
        r.ruleWeather = rules.m_46170_(GameRules.f_46150_).m_46223_();
        r.ruleGriefing = rules.m_46170_(GameRules.f_46132_).m_46223_();
        r.dayTime = server.m_129783_().m_46468_();
        r.raining = server.m_129783_().m_46471_();
        r.thundering = server.m_129783_().m_46470_();

        // Se congelan el ciclo de dia, el clima y el mobGriefing; el spawn natural lo decide cada fase.
        rules.m_46170_(GameRules.f_46140_).m_46246_(false, server);
        rules.m_46170_(GameRules.f_46150_).m_46246_(false, server);
        rules.m_46170_(GameRules.f_46132_).m_46246_(false, server);
        // Called with 1_000_000, 0, false, false. finish calls the same method with 0, 0 and the
        // saved raining and thundering flags.
        server.m_129783_().m_8606_(1_000_000, 0, false, false);

        player.m_143403_(GameType.SURVIVAL);
        applyEffects(player);
        // Read before it is overwritten on the next line. m_6885_ follows the change here, and
        // finish makes the same call after restoring the flag.
        r.previousInvulnerable = player.m_150110_().f_35934_;
        player.m_150110_().f_35934_ = true;
        player.m_6885_();

        // Published before nextPhase, so the END tick handler drives the state machine from the
        // next tick onward.
        run = r;
        // Durante la prueba el profiler muestrea tambien el render.
        WorldgenProfiler.includeRender = true;
        // The segment is set before start() so that the first samples fall under "[preparando]".
        WorldgenProfiler.segment = "[preparando]";
        WorldgenProfiler.start();

        String msg = "[playbench] Empezando: 5 fases de " + seconds + " s (lobby, dia, noche, horda, nether). No pauses el juego.";
        c.getSource().m_81354_(Component.m_237113_(msg), false);
        BTEOptimizationFixes.LOGGER.info(msg);
        // Moves phaseIndex from -1 to 0 and teleports the player to the LOBBY position.
        nextPhase(r);
        return 1;
    }

    /**
     * Each effect in EFFECTS gets 72000 ticks with amplifiers 4, 0, 0, 0, 2, in the same order
     * maintainEffects uses.
     */
    private static void applyEffects(ServerPlayer p) {
        int t = 72000;
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, t, 4, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19607_, t, 0, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19608_, t, 0, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19618_, t, 0, false, false));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, t, 2, false, false));
    }

    /**
     * Reaplica los efectos que falten, hayan bajado de nivel o esten a punto de acabarse, y rellena la vida.
     */
    private static void maintainEffects(ServerPlayer p) {
        int t = 72000;
        // Must stay index-aligned with EFFECTS and with the amplifiers in applyEffects.
        int[] amps = {4, 0, 0, 0, 2};
        for (int i = 0; i < EFFECTS.length; i++) {
            MobEffectInstance cur = p.m_21124_(EFFECTS[i]);
            // Example: an effect with 399 ticks left, or with a lower amplifier than expected, is
            // removed and re-added with 72000 ticks. One with 400 or more ticks left and at least
            // the right amplifier is left alone. Because onServerTick calls this every 20 player
            // ticks, the 400-tick margin is never used up between calls.
            if (cur == null || cur.m_19564_() < amps[i] || cur.m_19557_() < 400) {
                p.m_21195_(EFFECTS[i]);
                p.m_7292_(new MobEffectInstance(EFFECTS[i], t, amps[i], false, false));
            }
        }
        // Health is set back to the maximum on every call, on top of the attack and death
        // handlers.
        if (p.m_21223_() < p.m_21233_()) p.m_21153_(p.m_21233_());
    }

    /**
     * Declared after the methods that use it, which is fine: static fields are initialised when
     * the class loads, before any command or tick can call those methods.
     */
    private static final MobEffect[] EFFECTS = {
            MobEffects.f_19606_, MobEffects.f_19607_, MobEffects.f_19608_,
            MobEffects.f_19618_, MobEffects.f_19605_};

    // ---------------------------------------------------------------------------
    // Fases
    // ---------------------------------------------------------------------------

    private static void nextPhase(Run r) {
        // Each call advances one phase. It is called from start and again at the end of each
        // MEASURE.
        r.phaseIndex++;
        if (r.phaseIndex >= Phase.values().length) {
            finish("completada");
            return;
        }
        Phase phase = Phase.values()[r.phaseIndex];
        MinecraftServer server = r.server;
        GameRules rules = server.m_129900_();
        // Hasta que empiece la medicion, las muestras van a "[preparando]".
        WorldgenProfiler.segment = "[preparando]";

        // Each branch sets level and pos for the phase and decides the natural-spawning rule.
        switch (phase) {
            case LOBBY -> {
                r.level = server.m_129880_(r.startDim);
                r.pos = r.startPos;
                // LOBBY returns to the start dimension and position and restores the saved
                // spawning rule.
                rules.m_46170_(GameRules.f_46134_).m_46246_(r.ruleSpawning, server);
            }
            case DIA, NOCHE, HORDA -> {
                r.level = server.m_129783_();
                // Uses the first accepted spot near block (1000, 1000). A fixed origin keeps the
                // location the same from run to run in a given world.
                if (phase == Phase.DIA) r.pos = findOverworldSpot(r.level, 1000, 1000);
                // Noche y horda se quedan en el sitio elegido para el dia.
                r.level.m_8615_(phase == Phase.DIA ? 6000 : 18000);
                // Spawning is on for DIA and NOCHE and off for HORDA, so the horde phase has only
                // the entities that spawnHorde adds.
                rules.m_46170_(GameRules.f_46134_).m_46246_(phase != Phase.HORDA, server);
            }
            case NETHER -> {
                // The horde is removed before the player leaves the overworld. It was spawned
                // around the shared DIA position.
                clearHorde(r);
                r.level = server.m_129880_(Level.f_46429_);
                r.pos = findNetherSpot(r.level, 300, 300);
                rules.m_46170_(GameRules.f_46134_).m_46246_(true, server);
            }
        }
        // Yaw and pitch 0 match the rule onServerTick enforces, so the pin check does not fire
        // right after arrival.
        r.player.m_8999_(r.level, r.pos.f_82479_, r.pos.f_82480_, r.pos.f_82481_, 0.0f, 0.0f);
        r.state = State.PREPARE;
        r.stateTicks = 0;
        String msg = "[playbench] Fase " + (r.phaseIndex + 1) + "/5: " + phase.name().toLowerCase()
                + " en " + r.level.m_46472_().m_135782_() + " " + new BlockPos(r.pos).m_123344_();
        r.player.m_213846_(Component.m_237113_(msg));
        BTEOptimizationFixes.LOGGER.info(msg);
    }

    /** Busca, en anillos de chunks alrededor de (x0, z0), una superficie sin fluido por encima del nivel del mar. */
    private static Vec3 findOverworldSpot(ServerLevel level, int x0, int z0) {
        // Ring r visits chunk offsets at Chebyshev distance r, stepping 16 blocks. Ring 0 is (x0,
        // z0) itself, and the scan goes up to ring 32, which is 512 blocks out. Example: ring 2, i
        // = 1 gives offsets (1,-2), (1,2), (-2,1), (2,1), i.e. blocks (1016, 968), (1016, 1032),
        // (968, 1016), (1032, 1016). The level's m_6325_ is called with the chunk coordinates
        // before its height and blocks are read.
        for (int ring = 0; ring <= 32; ring++) {
            for (int i = -ring; i <= ring; i++) {
                for (int[] o : new int[][]{{i, -ring}, {i, ring}, {-ring, i}, {ring, i}}) {
                    if (ring > 0 && Math.abs(o[0]) != ring && Math.abs(o[1]) != ring) continue;
                    int x = x0 + o[0] * 16;
                    int z = z0 + o[1] * 16;
                    level.m_6325_(x >> 4, z >> 4);
                    int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    BlockState below = level.m_8055_(new BlockPos(x, y - 1, z));
                    // A spot is accepted when the block under the heightmap top holds no fluid and
                    // the top lies above the level's m_5736_ height. The returned position is the
                    // block centre (+0.5) at that top.
                    if (below.m_60819_().m_76178_() && y > level.m_5736_()) {
                        return new Vec3(x + 0.5, y, z + 0.5);
                    }
                }
            }
        }
        // If all 33 rings fail, the origin's own heightmap top is used with no further checks.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x0, z0);
        return new Vec3(x0 + 0.5, y, z0 + 0.5);
    }

    /** Busca suelo firme sin fluido con dos bloques de aire encima, bajando desde y=100. */
    private static Vec3 findNetherSpot(ServerLevel level, int x0, int z0) {
        // Uses the same ring scan as findOverworldSpot, but for each column it walks y from 100
        // down to 34 and returns the first match.
        for (int ring = 0; ring <= 32; ring++) {
            for (int i = -ring; i <= ring; i++) {
                for (int[] o : new int[][]{{i, -ring}, {i, ring}, {-ring, i}, {ring, i}}) {
                    if (ring > 0 && Math.abs(o[0]) != ring && Math.abs(o[1]) != ring) continue;
                    int x = x0 + o[0] * 16;
                    int z = z0 + o[1] * 16;
                    level.m_6325_(x >> 4, z >> 4);
                    for (int y = 100; y > 33; y--) {
                        BlockPos p = new BlockPos(x, y, z);
                        BlockState floor = level.m_8055_(p.m_7495_());
                        // The floor below p must hold no fluid and pass the sturdy-face check for
                        // its upper face, and both p and the block above it must pass m_60795_.
                        // Together these give standing room two blocks tall.
                        if (floor.m_60819_().m_76178_()
                                && floor.m_60783_(level, p.m_7495_(), Direction.UP)
                                && level.m_8055_(p).m_60795_()
                                && level.m_8055_(p.m_7494_()).m_60795_()) {
                            return new Vec3(x + 0.5, y, z + 0.5);
                        }
                    }
                }
            }
        }
        // Fallback when no column in any ring matches: the origin at a fixed y of 70.
        return new Vec3(x0 + 0.5, 70, z0 + 0.5);
    }

    // ---------------------------------------------------------------------------
    // Horda
    // ---------------------------------------------------------------------------

    private static final String[] DEFAULT_HORDE = {
            "# Horda de la fase 'horda' de /bteopt playbench: \"id cantidad\" por linea. Los ids que no existan se ignoran.",
            "minecraft:zombie 6",
            "minecraft:skeleton 6",
            "minecraft:spider 4",
            "minecraft:creeper 3",
            "minecraft:enderman 2",
            "minecraft:witch 2",
            "minecraft:pillager 3",
            "minecraft:vindicator 2",
            "alexsmobs:crocodile 2",
            "alexsmobs:gorilla 2",
            "alexsmobs:rattlesnake 2",
            "alexsmobs:grizzly_bear 2",
            "alexsmobs:cockroach 4",
            "alexsmobs:emu 2"
    };

    /** Suelta en circulo alrededor la horda listada en config/bteopt_playbench_mobs.txt (se crea si no existe). */
    private static void spawnHorde(Run r) {
        // Antes se quitan los mobs cercanos que no sean persistentes.
        AABB box = new AABB(r.pos, r.pos).m_82400_(64);
        // Mobs inside the box expanded 64 blocks around pos for which m_21532_ is false are
        // removed before the horde is spawned.
        for (Mob m : r.level.m_45976_(Mob.class, box)) {
            if (!m.m_21532_()) m.m_146870_();
        }

        // The file is created from DEFAULT_HORDE only if it is missing, so later edits are kept.
        // If creating or reading it throws IOException, the built-in list is used instead.
        Path cfg = FMLPaths.CONFIGDIR.get().resolve("bteopt_playbench_mobs.txt");
        List<String> lines;
        try {
            if (!Files.exists(cfg)) Files.write(cfg, Arrays.asList(DEFAULT_HORDE), StandardCharsets.UTF_8);
            lines = Files.readAllLines(cfg, StandardCharsets.UTF_8);
        } catch (IOException e) {
            lines = Arrays.asList(DEFAULT_HORDE);
        }
        // Parsing rules: blank lines and lines starting with # are skipped, and each line is split
        // on whitespace. If there is a second token that is not an integer, the line is dropped. A
        // single token counts as 1, and tokens after the second are ignored. Example:
        // "minecraft:zombie 6" gives 6, "minecraft:cow" gives 1, and "minecraft:cow many" is
        // dropped.
        List<String[]> entries = new ArrayList<>();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+");
            if (parts.length > 1) {
                try {
                    Integer.parseInt(parts[1]);
                } catch (NumberFormatException nfe) {
                    continue;
                }
            }
            entries.add(parts);
        }
        // The total includes entries whose id does not exist, so the angles are spread over every
        // listed slot. For the default list the total is 42, which puts the slots about 8.57
        // degrees apart.
        int total = 0;
        for (String[] e : entries) total += e.length > 1 ? Integer.parseInt(e[1]) : 1;

        StringBuilder info = new StringBuilder();
        int index = 0;
        for (String[] e : entries) {
            int count = e.length > 1 ? Integer.parseInt(e[1]) : 1;
            EntityType<?> type = EntityType.m_20632_(e[0]).orElse(null);
            int spawned = 0;
            // index advances even for unknown ids, so their slots leave gaps in the circle instead
            // of shifting the other mobs.
            for (int k = 0; k < count; k++, index++) {
                if (type == null) continue;
                double angle = Math.PI * 2 * index / Math.max(1, total);
                double x = r.pos.f_82479_ + Math.cos(angle) * HORDE_RADIUS;
                double z = r.pos.f_82481_ + Math.sin(angle) * HORDE_RADIUS;
                // Example: index 0 gives angle 0, so the mob stands 12 blocks toward +x from pos.
                // Its y is the heightmap top of the floored column.
                int y = r.level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
                Entity ent = type.m_20615_(r.level);
                if (ent == null) continue;
                // The yaw is the slot angle in degrees plus 90.
                ent.m_7678_(x, y, z, (float) Math.toDegrees(angle) + 90.0f, 0.0f);
                if (ent instanceof Mob mob) {
                    // Only Mob instances get this m_6518_ call, with MobSpawnType.COMMAND and the
                    // level's m_6436_ value at the entity's block position.
                    mob.m_6518_(r.level, r.level.m_6436_(ent.m_20183_()),
                            MobSpawnType.COMMAND, null, null);
                }
                // An entity is only tracked, and only counted in spawned, when m_7967_ returns
                // true. This keeps clearHorde from touching entities that were never added.
                if (r.level.m_7967_(ent)) {
                    r.horde.add(ent);
                    spawned++;
                }
            }
            if (info.length() > 0) info.append(", ");
            // Example result: "minecraft:zombie x6, alexsmobs:crocodile (no existe)". The count is
            // how many were actually added, which can be lower than the listed number.
            info.append(e[0]).append(type == null ? " (no existe)" : " x" + spawned);
        }
        // Stored for the HORDA section of the report.
        r.hordeInfo = info.toString();
    }

    /**
     * Entities already flagged by m_213877_ are skipped. The list is cleared either way, so a
     * second call does nothing.
     */
    private static void clearHorde(Run r) {
        for (Entity e : r.horde) {
            if (!e.m_213877_()) e.m_146870_();
        }
        r.horde.clear();
    }

    // ---------------------------------------------------------------------------
    // Bucle
    // ---------------------------------------------------------------------------

    private static long[] gcTotals() {
        // getCollectionCount and getCollectionTime return -1 when a collector does not report
        // them. Math.max(0, ...) turns that into 0 so the sums do not drop.
        long count = 0, time = 0;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            count += Math.max(0, gc.getCollectionCount());
            time += Math.max(0, gc.getCollectionTime());
        }
        return new long[]{count, time};
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The duration measured runs from this mod's START handler to its END handler for the same
        // tick.
        if (event.phase == TickEvent.Phase.START) {
            tickStart = System.nanoTime();
            return;
        }
        Run r = run;
        // Ticks with no run active do nothing beyond recording tickStart.
        if (r == null) return;
        long dt = System.nanoTime() - tickStart;

        // Ends the run as soon as the player is flagged by m_213877_ or m_9232_. The remaining
        // steps are never reached for a player who is gone.
        if (r.player.m_213877_() || r.player.m_9232_()) {
            finish("el jugador se ha ido");
            return;
        }
        // El jugador se mantiene quieto en la posicion de la fase, mirando siempre en la misma direccion.
        if (r.player.f_19853_ != r.level) {
            r.player.m_8999_(r.level, r.pos.f_82479_, r.pos.f_82480_, r.pos.f_82481_, 0.0f, 0.0f);
        } else if (r.player.m_20182_().m_82557_(r.pos) > 0.09
                || Math.abs(r.player.m_146908_()) > 0.5f || Math.abs(r.player.m_146909_()) > 0.5f) {
            r.player.f_8906_.m_9774_(r.pos.f_82479_, r.pos.f_82480_, r.pos.f_82481_, 0.0f, 0.0f);
        }
        // Runs every 20 player ticks, using the player's own tick counter rather than stateTicks.
        if (r.player.f_19797_ % 20 == 0) maintainEffects(r.player);

        // Incremented before the switch, so the first tick in a state counts as 1.
        r.stateTicks++;
        switch (r.state) {
            case PREPARE -> {
                // PREPARE ends when every chunk around the player is present or after 1200 ticks
                // (60 s), whichever comes first. prepareTicks keeps the count, and the report
                // divides it by 20 to give seconds.
                if (chunksReady(r) || r.stateTicks >= PREPARE_MAX_TICKS) {
                    r.prepareTicks = r.stateTicks;
                    // The horde is spawned once, at the end of HORDA's PREPARE, so the SETTLE wait
                    // covers its arrival before measuring.
                    if (Phase.values()[r.phaseIndex] == Phase.HORDA) spawnHorde(r);
                    r.state = State.SETTLE;
                    r.stateTicks = 0;
                }
            }
            case SETTLE -> {
                if (r.stateTicks >= SETTLE_TICKS) beginMeasure(r);
            }
            // Every measured tick adds one duration, and a sample is taken at stateTicks 20, 40
            // and so on. With 1200 measureTicks, the phase ends with 1200 durations and 60
            // samples, and the next phase starts in the same tick.
            case MEASURE -> {
                r.tickNanos.add(dt);
                if (r.stateTicks % 20 == 0) sample(r);
                if (r.stateTicks >= r.measureTicks) {
                    endMeasure(r);
                    nextPhase(r);
                }
            }
        }
    }

    /**
     * The radius is the player-list value that the report header calls view distance, capped at
     * HORDE_RADIUS. Example: with a radius of 12 it checks a 25 x 25 block of 625 chunks around
     * the player's chunk. Any null from m_7131_ means not ready yet.
     */
    private static boolean chunksReady(Run r) {
        int radius = Math.min(r.server.m_6846_().m_11312_(), HORDE_RADIUS);
        int pcx = r.player.m_146903_() >> 4;
        int pcz = r.player.m_146907_() >> 4;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (r.level.m_7726_().m_7131_(pcx + dx, pcz + dz) == null) return false;
            }
        }
        return true;
    }

    /**
     * Resets all counters, takes the GC baseline, and drains PlayBenchFrames to drop frames
     * recorded during PREPARE and SETTLE. It then turns frame recording on and names the profiler
     * segment, e.g. "[fase dia]".
     */
    private static void beginMeasure(Run r) {
        r.state = State.MEASURE;
        r.stateTicks = 0;
        r.tickNanos.clear();
        r.samples = 0;
        r.chunkSum = r.mobSum = r.mobMax = r.entitySum = r.entityMax = r.maxHeap = 0;
        long[] gc = gcTotals();
        r.gcCount0 = gc[0];
        r.gcTime0 = gc[1];
        PlayBenchFrames.drain();
        PlayBenchFrames.recording = true;
        WorldgenProfiler.segment = "[fase " + Phase.values()[r.phaseIndex].name().toLowerCase() + "]";
    }

    /**
     * Entities are counted by iterating m_8583_ over the whole level. Mobs are counted only inside
     * the 64-block box around pos, and the chunk count comes from the chunk source. Heap use is
     * totalMemory minus freeMemory, and only the peak is kept.
     */
    private static void sample(Run r) {
        int entities = 0;
        for (Entity ignored : r.level.m_8583_()) entities++;
        int mobs = r.level.m_45976_(Mob.class, new AABB(r.pos, r.pos).m_82400_(64)).size();
        r.entitySum += entities;
        r.entityMax = Math.max(r.entityMax, entities);
        r.mobSum += mobs;
        r.mobMax = Math.max(r.mobMax, mobs);
        r.chunkSum += r.level.m_7726_().m_8482_();
        r.samples++;
        Runtime rt = Runtime.getRuntime();
        r.maxHeap = Math.max(r.maxHeap, rt.totalMemory() - rt.freeMemory());
    }

    private static void endMeasure(Run r) {
        PlayBenchFrames.recording = false;
        WorldgenProfiler.segment = "[preparando]";
        Phase phase = Phase.values()[r.phaseIndex];
        // Tick durations are sorted so that pct and the max (the last element) work. over50 counts
        // ticks over 50 ms, the length of one tick at 20 per second.
        long[] t = r.tickNanos.stream().mapToLong(Long::longValue).toArray();
        Arrays.sort(t);
        long over50 = Arrays.stream(t).filter(v -> v > 50_000_000L).count();

        // The frame times are divided by 1e6 to get milliseconds. The unsorted array f gives the
        // mean, and its sorted copy fs gives the percentiles and the max.
        long[] f = PlayBenchFrames.drain();
        long[] fs = f.clone();
        Arrays.sort(fs);
        double frameMean = Arrays.stream(f).average().orElse(0) / 1e6;
        // 1% low: la media del 1% de frames mas lentos, pasada a FPS.
        int worst = Math.max(1, fs.length / 100);
        double worstMean = 0;
        for (int i = fs.length - worst; i < fs.length && i >= 0; i++) worstMean += fs[i];
        worstMean = fs.length == 0 ? 0 : worstMean / worst / 1e6;

        // Read again here so the difference from the beginMeasure baseline gives this phase's
        // collections.
        long[] gc = gcTotals();
        // At least 1, so the means below never divide by zero.
        long n = Math.max(1, r.samples);
        r.report.append(String.format("== %s (%s %s)%n", phase.name().toLowerCase(),
                r.level.m_46472_().m_135782_(), new BlockPos(r.pos).m_123344_()));
        r.report.append(String.format("   preparacion: %.1f s hasta tener los chunks cargados%n", r.prepareTicks / 20.0));
        if (phase == Phase.HORDA) r.report.append("   horda: ").append(r.hordeInfo).append(System.lineSeparator());
        r.report.append(String.format("   servidor: %d ticks | MSPT media %.2f p50 %.2f p95 %.2f p99 %.2f max %.2f | >50 ms: %d%n",
                t.length, Arrays.stream(t).average().orElse(0) / 1e6,
                pct(t, 50), pct(t, 95), pct(t, 99), t.length == 0 ? 0 : t[t.length - 1] / 1e6, over50));
        // Milliseconds become FPS as 1000 / ms. Example: a mean frame of 16.67 ms gives 60.0 FPS,
        // and a zero mean prints 0.
        r.report.append(String.format("   cliente: %d frames | FPS media %.1f | frame media %.2f p95 %.2f p99 %.2f max %.2f ms | 1%% low %.1f FPS%n",
                f.length, frameMean > 0 ? 1000.0 / frameMean : 0, frameMean,
                pct(fs, 95), pct(fs, 99), fs.length == 0 ? 0 : fs[fs.length - 1] / 1e6,
                worstMean > 0 ? 1000.0 / worstMean : 0));
        r.report.append(String.format("   memoria: GC %d pasadas, %d ms en total | maximo usado %d MB%n",
                gc[0] - r.gcCount0, gc[1] - r.gcTime0, r.maxHeap / (1024 * 1024)));
        r.report.append(String.format("   mundo: entidades media %.0f max %d | mobs a <64 bloques media %.1f max %d | chunks cargados media %.0f%n%n",
                (double) r.entitySum / n, r.entityMax, (double) r.mobSum / n, r.mobMax, (double) r.chunkSum / n));

        // A short summary sent to the player and the log. The full block goes into the report.
        String line = String.format("[playbench] %s: MSPT media %.2f p99 %.2f | FPS media %.1f, 1%% low %.1f",
                phase.name().toLowerCase(), Arrays.stream(t).average().orElse(0) / 1e6, pct(t, 99),
                frameMean > 0 ? 1000.0 / frameMean : 0,
                worstMean > 0 ? 1000.0 / worstMean : 0);
        r.player.m_213846_(Component.m_237113_(line));
        BTEOptimizationFixes.LOGGER.info(line);
    }

    /** Deja todo como estaba y escribe el informe. Vale tanto para "completada" como para "detenida a mano". */
    private static int finish(String why) {
        // Works from any caller: the stop command, a completed run, a player leaving, or the
        // server stopping.
        Run r = run;
        if (r == null) return 0;
        run = null;
        PlayBenchFrames.recording = false;
        // El sampler se para antes de restaurar el mundo.
        WorldgenProfiler.stopSampler();
        WorldgenProfiler.segment = null;
        WorldgenProfiler.includeRender = false;
        Path prof = null;
        try {
            // prof stays null if writing fails, and the report then shows "-" for the samples
            // file.
            prof = WorldgenProfiler.write();
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[playbench] No se pudo escribir el fichero de muestras", e);
        }
        // Removes any horde still alive, for example when the run is stopped during HORDA.
        clearHorde(r);
        MinecraftServer server = r.server;
        GameRules rules = server.m_129900_();
        // Puts back the four rules saved by start. This also undoes any change to spawning made by
        // a phase.
        rules.m_46170_(GameRules.f_46140_).m_46246_(r.ruleDaylight, server);
        rules.m_46170_(GameRules.f_46134_).m_46246_(r.ruleSpawning, server);
        rules.m_46170_(GameRules.f_46150_).m_46246_(r.ruleWeather, server);
        rules.m_46170_(GameRules.f_46132_).m_46246_(r.ruleGriefing, server);
        server.m_129783_().m_8615_(r.dayTime);
        // Sin tiempos: el ciclo del clima, ya restaurado, les da una duracion nueva.
        server.m_129783_().m_8606_(0, 0, r.raining, r.thundering);
        // The player is only restored if not flagged by m_213877_. The world settings above are
        // restored in every case.
        if (!r.player.m_213877_()) {
            for (MobEffect e : EFFECTS) r.player.m_21195_(e);
            r.player.m_150110_().f_35934_ = r.previousInvulnerable;
            r.player.m_6885_();
            r.player.m_143403_(r.previousMode);
            ServerLevel back = server.m_129880_(r.startDim);
            // Returns the player to the saved spot with the saved yaw and pitch, but only if the
            // start dimension's level can still be found.
            if (back != null) r.player.m_8999_(back, r.startPos.f_82479_, r.startPos.f_82480_, r.startPos.f_82481_, r.startYaw, r.startPitch);
        }

        try {
            // Named with the local time to the second, under the game directory's logs folder,
            // which is created if missing.
            Path file = FMLPaths.GAMEDIR.get().resolve("logs")
                    .resolve("bteopt_playbench_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".txt");
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                Runtime rt = Runtime.getRuntime();
                // The header records the world seed, the player-list distances, the heap limit and
                // the seconds per phase, so reports from different runs can be compared.
                w.write("playbench (" + why + ") | seed " + server.m_129910_().m_5961_().m_64619_()
                        + " | distancia de vision " + server.m_6846_().m_11312_()
                        + " | simulacion " + server.m_6846_().m_184213_()
                        + " | memoria maxima " + rt.maxMemory() / (1024 * 1024) + " MB"
                        + " | " + r.measureTicks / 20 + " s por fase" + System.lineSeparator());
                w.write("cliente: " + PlayBenchFrames.clientInfo + System.lineSeparator());
                w.write("muestras: " + (prof == null ? "-" : prof.getFileName()) + System.lineSeparator() + System.lineSeparator());
                w.write(r.report.toString());
            }
            String msg = "[playbench] Terminada (" + why + "). Informe en logs/" + file.getFileName();
            BTEOptimizationFixes.LOGGER.info(msg);
            if (!r.player.m_213877_()) r.player.m_213846_(Component.m_237113_(msg));
        } catch (IOException e) {
            BTEOptimizationFixes.LOGGER.warn("[playbench] No se pudo escribir el informe", e);
        }
        // Returns 1 even when the report could not be written. The failure only goes to the log.
        return 1;
    }

    /**
     * Nearest-rank percentile in milliseconds: index ceil(p/100 * n) - 1, clamped to 0..n-1.
     * Example: n = 1200 and p = 95 gives index 1139, n = 10 and p = 99 gives 9, and n = 1 and p =
     * 50 gives 0. An empty array gives 0.
     */
    private static double pct(long[] sorted, int p) {
        if (sorted.length == 0) return 0;
        int i = (int) Math.min(sorted.length - 1, Math.ceil(p / 100.0 * sorted.length) - 1);
        return sorted[Math.max(0, i)] / 1e6;
    }

    // ---------------------------------------------------------------------------
    // Proteccion del jugador
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Cancels every attack on the benchmarked player while a run is active. Other entities are
        // not affected.
        Run r = run;
        if (r != null && event.getEntity() == r.player) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A cancelled death alone would leave the player at whatever health it had, so health is
        // also set to the maximum.
        Run r = run;
        if (r != null && event.getEntity() == r.player) {
            event.setCanceled(true);
            r.player.m_21153_(r.player.m_21233_());
        }
    }

    /**
     * Compared with run.player by identity, so another player logging out does not end the run.
     */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Forge posts this before the player's data is saved, so the player is restored first.
        if (run != null && event.getEntity() == run.player) finish("el jugador se ha ido");
    }

    /**
     * Finishes the run while the server is stopping, so rules, time and weather are restored and
     * the report is written.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (run != null) finish("servidor parado");
    }
}
