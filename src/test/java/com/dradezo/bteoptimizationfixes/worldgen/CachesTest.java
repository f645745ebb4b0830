/*
 * Tests several worldgen caches and guards by counting calls into stub accessors and lambdas:
 * ProtoChunk height reads, BasicBranchBlock shape reuse (counted by shapesBuilt),
 * SurfaceBiomeCache between begin and end, the DiscardedReports enter/exit scope, and
 * WorldgenOpt.canEverSpawn. The biome cache test switches verification with "bteopt genopt verify
 * on/off" console commands and reads the cache counters from the third line of the "bteopt genopt"
 * status. Console settings outlive a single test on the shared host, so that test turns verify off
 * again in a finally block.
 */
package com.dradezo.bteoptimizationfixes.worldgen;

import com.ferreusveritas.dynamictrees.block.branch.BasicBranchBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/** W3 chunk height cache, W10 branch shape cache, W11 SurfaceBiomeCache, DiscardedReports, canEverSpawn. */
class CachesTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Each call wraps a new Biome in a new holder that has a null owner.
     */
    private static Holder<Biome> biome() {
        return new Holder.Reference<>(null, new Biome());
    }

    @Test
    void chunkReadsItsHeightsOnce() {
        // reads[0] counts m_141937_ calls and reads[1] counts m_141928_ calls.
        int[] reads = new int[2];
        ProtoChunk chunk = new ProtoChunk(new ChunkPos(1, 1), new LevelHeightAccessor() {
            @Override public int m_141928_() { reads[1]++; return 384; }

            @Override public int m_141937_() { reads[0]++; return -64; }
        });
        // Resets the counts so that any reads made while the chunk was being built are not
        // counted.
        reads[0] = reads[1] = 0;
        for (int i = 0; i < 3; i++) {
            assertEquals(-64, chunk.m_141937_());
            // 320 is -64 + 384, a value that needs both accessor values.
            assertEquals(320, chunk.m_151558_());
        }
        // Three rounds of both getters must cause exactly one read of each accessor.
        assertArrayEquals(new int[] {1, 1}, reads);
    }

    @Test
    void branchShapeIsBuiltOncePerRadiusAndConnections() {
        BasicBranchBlock branch = new BasicBranchBlock();
        Level level = new Level(Level.f_46428_, false);
        BlockPos pos = new BlockPos(0, 64, 0), other = new BlockPos(9, 64, 9);
        BlockState state = branch.withRadius(5);
        level.m_7731_(pos, state, 3);
        level.m_7731_(other, state, 3);
        // Both positions hold the same radius-5 state and have no branch neighbour, so one built
        // shape serves both.
        VoxelShape lone = branch.m_5940_(state, level, pos, null);
        assertSame(lone, branch.m_5940_(state, level, pos, null));
        assertSame(lone, branch.m_5940_(state, level, other, null));
        assertEquals(1, branch.shapesBuilt);
        // A radius-3 branch at pos.m_7494_() changes pos's connections, so pos needs a new shape
        // made of 2 boxes.
        level.m_7731_(pos.m_7494_(), branch.withRadius(3), 3);
        VoxelShape joined = branch.m_5940_(state, level, pos, null);
        assertEquals(2, branch.shapesBuilt);
        assertEquals(2, joined.m_83299_().size());
        // A radius-5 state obtained again from withRadius still maps to the first cached shape at
        // the unconnected position.
        assertSame(lone, branch.m_5940_(branch.withRadius(5), level, other, null));
    }

    @Test
    void surfaceBiomeCacheAnswersAsTheBiomeManager() {
        List<Holder<Biome>> biomes = List.of(biome(), biome(), biome());
        int[] asked = {0}, shift = {0};
        // For example, with x 3, z 5 and shift 0: 1 + 2 * 2 = 5, and floorMod(5, 3) = 2, so
        // biomes[2] is returned. asked counts every call.
        BiomeManager manager = new BiomeManager((x, y, z) -> {
            asked[0]++;
            return biomes.get(Math.floorMod((x >> 1) + (z >> 1) * 2 + shift[0], 3));
        }, 42L);
        // Chunk (2,-1) covers x 32..47 and z -16..-1, with height 0..32, the same box the loops
        // fill: 16 * 32 * 16 = 8192 positions.
        ProtoChunk chunk = new ProtoChunk(new ChunkPos(2, -1), LevelHeightAccessor.m_186487_(0, 32));
        List<BlockPos> all = new ArrayList<>();
        for (int x = 32; x < 48; x++)
            for (int y = 0; y < 32; y++)
                for (int z = -16; z < 0; z++) all.add(new BlockPos(x, y, z));
        // The reference answers come from the manager before the cache begins.
        List<Holder<Biome>> vanilla = all.stream().map(manager::m_204214_).toList();
        Host.console("bteopt genopt verify off");
        SurfaceBiomeCache.begin(manager, chunk);
        Function<BlockPos, Holder<Biome>> cached = SurfaceBiomeCache.wrapCurrent(manager::m_204214_);
        asked[0] = 0;
        assertEquals(vanilla, all.stream().map(cached).toList());
        // Fewer than 8192 / 20 (409.6) calls may reach the biome lambda while the cache answers
        // all 8192 positions.
        assertTrue(asked[0] * 20 < all.size(), asked[0] + " biome cells asked");
        SurfaceBiomeCache.end();
        assertTrue(Host.console("bteopt genopt").texts().get(2).contains("cach\u00e9: 8192;"));
        asked[0] = 0;
        // After end(), the wrapper passes every call straight through, so 10 positions cause 10
        // calls.
        all.subList(0, 10).forEach(cached::apply);
        assertEquals(10, asked[0]);
        Host.console("bteopt genopt verify on");
        try {
            SurfaceBiomeCache.begin(manager, chunk);
            Function<BlockPos, Holder<Biome>> verified = SurfaceBiomeCache.wrapCurrent(manager::m_204214_);
            all.forEach(verified::apply);
            // With shift set to 1, every cached answer now differs from the manager. With verify
            // on, the wrapper must still return the manager's new answers.
            shift[0] = 1;
            List<String> log = Logs.during(() -> assertEquals(all.stream().map(manager::m_204214_).toList(),
                    all.stream().map(verified).toList()));
            SurfaceBiomeCache.end();
            assertTrue(log.stream().anyMatch(l -> l.startsWith("[bteopt-genopt] DIFERENCIA con vanilla: bioma distinto")));
            // 16384 verified is two passes over 8192 positions. The 8192 differences all come from
            // the second pass, made after shift changed.
            assertTrue(Host.console("bteopt genopt").texts().get(2).endsWith(": 0; verificados: 16384, diferencias: 8192"));
        } finally {
            // Restores verify off even if an assertion fails, because the setting would otherwise
            // carry into later tests.
            Host.console("bteopt genopt verify off");
        }
    }

    @Test
    void discardedReportSkipsHardwareOnlyInside() {
        // skipHardware is true only between enter() and exit(). Inside the scope, the log message
        // appears once even though the method is asked twice.
        assertFalse(DiscardedReports.skipHardware());
        DiscardedReports.enter();
        List<String> log = Logs.during(() -> {
            assertTrue(DiscardedReports.skipHardware());
            assertTrue(DiscardedReports.skipHardware());
        });
        DiscardedReports.exit();
        assertFalse(DiscardedReports.skipHardware());
        assertEquals(1, log.stream().filter(l -> l.contains("se omite la informacion de hardware")).count());
    }

    @Test
    void structureCanSpawnOnlyWhereTheSourceHasOneOfItsBiomes() {
        Holder<Biome> plains = biome(), desert = biome();
        FixedBiomeSource source = new FixedBiomeSource(plains);
        // Builds a structure whose biome set holds only b and which never produces a generation
        // stub; only its biome set matters to canEverSpawn.
        Function<Holder<Biome>, Structure> in = b -> new Structure(new HolderSet.Direct<>(List.of(b))) {
            @Override
            public Optional<GenerationStub> m_214086_(GenerationContext context) { return Optional.empty(); }
        };
        // The source yields only plains, so only the plains structure can ever spawn.
        assertTrue(WorldgenOpt.canEverSpawn(source, in.apply(plains)));
        assertFalse(WorldgenOpt.canEverSpawn(source, in.apply(desert)));
    }
}
