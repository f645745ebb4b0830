/*
 * Checks the genstats and genprof reports against work done on purpose: a custom chunk status runs
 * a noise fill, a biome fill, a registered placed feature, two base-column requests at one spot, a
 * do-nothing Quark generator and one task on a "worldgen" mailbox, and the test then reads the
 * console lines and the CSV and traces files. Host.start runs before each test because the first
 * test stops the server to check the report written on shutdown. Another test drives GenTiming's
 * start and end calls by hand, and the last samples the server thread while it busy-waits.
 */
package com.dradezo.bteoptimizationfixes;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;
import com.dradezo.bteoptimizationfixes.debug.WorldgenProfiler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.util.thread.ProcessorMailbox;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubhost.Host;
import vazkii.quark.base.world.generator.Generator;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.*;

/** C4 genstats fed by the timing mixins and MainThreadTiming, C5 genprof. */
class GenStatsTest {
    /**
     * A Quark generator that places nothing; only its class name matters, shown as "Quark: Vetas"
     * in the report.
     */
    static class Vetas extends Generator {
        @Override
        public void generateChunk(WorldGenRegion world, ChunkGenerator generator, RandomSource random, BlockPos pos) {}
    }

    /**
     * Runs before each test rather than once, since the first test calls Host.stop.
     */
    @BeforeEach
    void start() {
        Host.start();
    }

    /**
     * Builds a ChunkStatus named "prueba" whose task runs each measured step once on a ProtoChunk
     * at (40, 40), with Runnable::run as executor so the steps run on the calling thread.
     */
    static void generate(ServerLevel level) {
        NoiseBasedChunkGenerator gen = new NoiseBasedChunkGenerator(new FixedBiomeSource(Holder.m_205709_(new Biome())));
        RandomState rs = new RandomState(3);
        PlacedFeature pf = new PlacedFeature(Holder.m_205709_(new ConfiguredFeature<>(new Feature<>(), null)));
        // Registered as prueba:rasgo, the name the report and the CSV show for the feature.
        Host.server().m_206579_().m_175515_(Registry.f_194567_).register(new ResourceLocation("prueba", "rasgo"), pf);
        ChunkStatus status = new ChunkStatus("prueba", (s, l, g, chunks, c) -> {
            gen.m_224284_(Blender.m_190153_(), null, rs, c, -8, 48);
            c.m_7103_()[0].m_188003_(gen.m_62218_(), rs.m_224579_(), 0, 0);
            pf.m_226368_(new PlacementContext(l, g, Optional.empty()), RandomSource.m_216327_(), BlockPos.f_121853_);
            // Two requests at the same position (1, -1): the report counts 2 asked, 1 at a
            // position asked before, 50.0%.
            for (int i = 0; i < 2; i++) gen.m_214096_(1, -1, Heightmap.Types.MOTION_BLOCKING, l, rs);
            new Vetas().generate(0, 1L, null, g, BlockPos.f_121853_);
            // One empty task on a mailbox named "worldgen" gives the queue line with "(1 tareas,".
            new ProcessorMailbox<Runnable>(Runnable::run, "worldgen").m_6937_(() -> {});
            return CompletableFuture.completedFuture(c);
        });
        status.m_223279_(Runnable::run, level, gen, List.of(new ProtoChunk(new ChunkPos(40, 40), level)));
    }

    @Test
    void genstatsReportsWhatTheHooksMeasured() throws Exception {
        assertEquals("[bteopt-gen] Midiendo la generaci\u00f3n (contadores a cero)",
                Host.console("bteopt genstats start").texts().get(0));
        ServerLevel level = Host.server().m_129783_();
        generate(level);
        Host.tick(2);
        // On the server thread: a wait of about 30 ms through m_18701_, expected to show as
        // main-thread time blocked waiting for a chunk with a nonzero ms value, then one
        // ChunkEvent.Load and one EntityJoinLevelEvent, each counted once.
        Host.call(() -> {
            long end = System.nanoTime() + 30_000_000L;
            Host.server().m_18701_(() -> System.nanoTime() > end);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level.m_6325_(40, 40), level));
            return MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(new Entity(new EntityType<>(1, 1), level), level));
        });
        // Clears earlier files because this genstats call writes both the CSV and the traces file.
        LogFiles.clear("bteopt_genstats_*");
        String all = String.join("\n", Host.console("bteopt genstats").texts());
        for (String s : List.of("(midiendo)", "%  prueba  (", "%  Relleno del terreno (noise)  (", "%  Relleno de biomas (biomes)  (",
                "%  prueba:rasgo  (1 veces)", "Crear el NoiseChunk \u00b7 en Relleno del terreno (noise)  (1 veces)",
                "Altura preliminar de la superficie \u00b7 en Relleno del terreno (noise)  (256 veces)",
                "Columna de ruido suelta (getBaseHeight/getBaseColumn) \u00b7 en prueba  (2 veces)", "Quark: Vetas \u00b7 en prueba  (1 veces)",
                "Columnas de ruido sueltas: 2 pedidas, 1 en una posici\u00f3n ya pedida antes (50.0%)",
                "Cola de generaci\u00f3n \"worldgen\" (fases de una en una): ocupada", "(1 tareas,", "tick del mundo", "tarea Host: ",
                "carga de chunk", "(1 veces), entidades que entran al mundo", "[bteopt-gen] Detalle en bteopt_genstats_",
                "[bteopt-gen] Trazas en bteopt_genstats_trazas_")) {
            assertTrue(all.contains(s), s + " in\n" + all);
        }
        // The "2" after the prefix keeps the traces file, whose name goes on with "trazas_", out
        // of this match.
        List<String> csv = LogFiles.only("bteopt_genstats_2*.csv");
        assertEquals("tipo;nombre;llamadas;ms_total;ms_medio", csv.get(0));
        for (String row : List.of("feature;prueba:rasgo;1;", "cola;worldgen: tiempo ocupada;1;", "fase;prueba;1;",
                "hilo principal: evento;ChunkEvent.Load;1;", "hilo principal: evento;EntityJoinLevelEvent;1;")) {
            assertTrue(csv.stream().anyMatch(l -> l.startsWith(row)), row);
        }
        assertTrue(csv.stream().anyMatch(l -> l.matches("hilo principal;bloqueado esperando un chunk;;[1-9]\\d*;")), csv.toString());
        assertTrue(LogFiles.only("bteopt_genstats_trazas_*").contains("1 veces: Crear el NoiseChunk \u00b7 en Relleno del terreno (noise)"));
        // Stopping turns GenTiming off; the files are cleared again so the one found after
        // Host.stop is the report written on shutdown, which still holds the phase row.
        Host.console("bteopt genstats stop");
        assertFalse(GenTiming.enabled);
        LogFiles.clear("bteopt_genstats_*");
        Host.stop();
        assertTrue(LogFiles.only("bteopt_genstats_2*.csv").stream().anyMatch(l -> l.startsWith("fase;prueba;1;")));
    }

    /**
     * The structure and surface-rules entries of GenTiming, public calls that nothing in the program calls; a
     * measurement left open across a stop and start is not counted in the new run.
     */
    @Test
    void structureAndSurfaceRuleEntriesAreReported() {
        // A measurement opened with otherStart and never ended stays open across stop and start;
        // the new run must not report "abierta".
        Host.console("bteopt genstats start");
        Host.call(() -> {
            GenTiming.otherStart("abierta");
            return null;
        });
        Host.console("bteopt genstats stop");
        Host.console("bteopt genstats start");
        // A structure with no generation stub, registered as prueba:torre so the report can name
        // it.
        Structure torre = new Structure(null) {
            @Override
            public Optional<GenerationStub> m_214086_(GenerationContext context) { return Optional.empty(); }
        };
        Host.server().m_206579_().m_175515_(Registry.f_235725_).register(new ResourceLocation("prueba", "torre"), torre);
        BiomeManager biomes = new BiomeManager((x, y, z) -> Holder.m_205709_(new Biome()), 1L);
        Host.call(() -> {
            // end is called once before any start of this run; then one start and end pair for
            // placing and one for generating give the two prueba:torre lines, two lines apart
            // under the placement heading.
            GenTiming.end();
            GenTiming.structureStart(torre);
            GenTiming.end();
            GenTiming.structureGenStart(torre);
            GenTiming.end();
            // One biome lookup happens before surfaceRulesStart and 32 inside, so the surface
            // rules line counts 32.
            biomes.m_204214_(BlockPos.f_121853_);
            GenTiming.surfaceRulesStart();
            for (int i = 0; i < 32; i++) biomes.m_204214_(BlockPos.f_121853_);
            GenTiming.surfaceRulesEnd();
            return null;
        });
        List<String> lines = Host.console("bteopt genstats").texts();
        int placed = lines.indexOf("[bteopt-gen] Estructuras que m\u00e1s tardan al colocarse:");
        assertTrue(lines.get(placed + 1).endsWith("  prueba:torre  (1 veces)"), lines.toString());
        assertTrue(lines.get(placed + 3).endsWith("  prueba:torre  (1 veces)"), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[bteopt-gen] Reglas de superficie: ")
                && l.contains("consultas de bioma dentro: 32,")), lines.toString());
        assertTrue(lines.stream().noneMatch(l -> l.contains("abierta")), lines.toString());
    }

    /**
     * Busy-waits about 300 ms so the sampler finds spin on the server thread's stack.
     */
    static Object spin() {
        long end = System.nanoTime() + 300_000_000L;
        while (System.nanoTime() < end) Thread.onSpinWait();
        return null;
    }

    @Test
    void genprofSamplesTheServerThread() throws Exception {
        // WorldgenProfiler.running is true while sampling; stop writes a file whose first line
        // starts "# muestras=", followed by one line per sampled stack prefixed by its thread
        // label.
        assertEquals("[bteopt-prof] Tomando muestras de la generaci\u00f3n", Host.console("bteopt genprof start").texts().get(0));
        assertTrue(WorldgenProfiler.running);
        Host.call(GenStatsTest::spin);
        LogFiles.clear("bteopt_genprof_*");
        String msg = Host.console("bteopt genprof stop").texts().get(0);
        assertFalse(WorldgenProfiler.running);
        assertTrue(msg.matches("\\[bteopt-prof\\] [1-9]\\d* muestras guardadas en bteopt_genprof_.*\\.txt"), msg);
        List<String> lines = LogFiles.only("bteopt_genprof_*.txt");
        assertTrue(lines.get(0).startsWith("# muestras="), lines.get(0));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[hilo principal];") && l.contains("GenStatsTest.spin")), lines.toString());
    }
}
