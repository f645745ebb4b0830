/*
 * Exercises the genopt switches and the noisehash recorder by calling the noise chunk generator
 * directly on fresh ProtoChunks, then reading the status lines and the hash file. GEN and RS are
 * shared by the tests, so the counters and recorded chunks depend on the order of calls within
 * each test. The last test checks that every bteopt subcommand is hidden from a level 1 player and
 * that none of the global flags changed.
 */
package com.dradezo.bteoptimizationfixes;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;
import com.dradezo.bteoptimizationfixes.worldgen.WorldgenOpt;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** C2 genopt switches, C3 genopt noisehash; every /bteopt command refused below level 2. */
class GenOptTest {
    /**
     * One generator over a single fixed biome and one RandomState with seed 5, used for every
     * chunk in this class.
     */
    static final NoiseBasedChunkGenerator GEN = new NoiseBasedChunkGenerator(new FixedBiomeSource(Holder.m_205709_(new Biome())));
    static final RandomState RS = new RandomState(5);

    @BeforeAll
    static void start() {
        Host.start();
    }

    static ProtoChunk chunk(int x, int z) {
        return new ProtoChunk(new ChunkPos(x, z), Host.server().m_129783_());
    }

    /**
     * Two m_224256_ calls on new ProtoChunks at the same position; with optimizations on the
     * second reuses the NoiseChunk, so the counter line then reads created 1, reused 1.
     */
    static void createTwice(int x, int z) {
        for (int i = 0; i < 2; i++) GEN.m_224256_(chunk(x, z), null, Blender.m_190153_(), RS);
    }

    @Test
    void genoptSwitchesTheFastPathsAndVerifyResetsCounters() {
        List<String> t = Host.console("bteopt genopt verify on").texts();
        assertTrue(WorldgenOpt.verify);
        assertEquals("[bteopt-genopt] Optimizaciones: activadas, verificaci\u00f3n: activada", t.get(0));
        assertEquals("[bteopt-genopt] NoiseChunk creados: 0, reutilizados tras recargar el chunk: 0", t.get(3));
        createTwice(100, 100);
        // Turning optimizations off keeps the counts from the first pair: created 1, reused 1.
        t = Host.console("bteopt genopt off").texts();
        assertFalse(WorldgenOpt.enabled);
        assertEquals("[bteopt-genopt] Optimizaciones: desactivadas, verificaci\u00f3n: activada", t.get(0));
        assertEquals("[bteopt-genopt] NoiseChunk creados: 1, reutilizados tras recargar el chunk: 1", t.get(3));
        // With optimizations off both creations at (101, 100) are new: 1 + 2 = 3 created, reuses
        // still 1.
        createTwice(101, 100);
        assertEquals("[bteopt-genopt] NoiseChunk creados: 3, reutilizados tras recargar el chunk: 1",
                Host.console("bteopt genopt").texts().get(3));
        // Changing verify resets both counters to zero.
        t = Host.console("bteopt genopt verify off").texts();
        assertFalse(WorldgenOpt.verify);
        assertEquals("[bteopt-genopt] NoiseChunk creados: 0, reutilizados tras recargar el chunk: 0", t.get(3));
        // Switching back on leaves WorldgenOpt.enabled set for the other tests, which expect it.
        assertEquals(7, Host.console("bteopt genopt on").texts().size());
        assertTrue(WorldgenOpt.enabled);
    }

    @Test
    void noisehashWritesOneLinePerFilledChunk() throws IOException {
        assertEquals(List.of("[bteopt-genopt] Grabando huellas del relleno del terreno"),
                Host.console("bteopt genopt noisehash start").texts());
        // Fills chunk (2, -3) with -8, 48 and chunk (5, 7) with 0, 0; each fill becomes one line
        // "x z hash".
        GEN.m_224284_(Blender.m_190153_(), null, RS, chunk(2, -3), -8, 48);
        GEN.m_224284_(Blender.m_190153_(), null, RS, chunk(5, 7), 0, 0);
        // Old hash files go before stop, because stop is what writes the file.
        LogFiles.clear("bteopt_noisehash_*");
        String msg = Host.console("bteopt genopt noisehash stop").texts().get(0);
        assertTrue(msg.startsWith("[bteopt-genopt] 2 huellas guardadas en bteopt_noisehash_"), msg);
        // A fill after stop is not recorded, so the file keeps two lines.
        GEN.m_224284_(Blender.m_190153_(), null, RS, chunk(9, 9), -8, 48);
        // Recomputes the hash expected for chunk (5, 7): start from the first constant, then for
        // each of 24 steps xor in -1 - i and multiply by the second constant; the line for chunk
        // (2, -3) must differ from it.
        long empty = 0xcbf29ce484222325L;
        for (int i = 0; i < 24; i++) empty = (empty ^ (-1 - i)) * 0x100000001b3L;
        List<String> lines = LogFiles.only("bteopt_noisehash_*.txt");
        assertEquals(2, lines.size(), lines.toString());
        assertTrue(lines.get(0).matches("2 -3 [0-9a-f]+") && !lines.get(0).endsWith(Long.toHexString(empty)), lines.get(0));
        assertEquals("5 7 " + Long.toHexString(empty), lines.get(1));
    }

    @Test
    void everyBteoptCommandIsRefusedBelowLevel2() {
        // A level 1 source gets "Unknown command" for each subcommand, and afterwards
        // optimizations are still on and hashing and GenTiming still off.
        CommandSourceStack low = Host.playerSource("Bajo", 1);
        for (String c : List.of("upgradestructures a b", "genopt off", "genopt noisehash start", "genstats start",
                "genprof start", "nbtstats reset", "flybench minecraft:overworld", "playbench")) {
            Host.Result r = Host.run(low, "bteopt " + c);
            assertEquals(0, r.value(), c);
            assertEquals("Unknown command", r.texts().get(0), c);
        }
        assertTrue(WorldgenOpt.enabled);
        assertFalse(WorldgenOpt.hashing || GenTiming.enabled);
    }
}
