/*
 * Compares each genopt fast path with the path it replaces: NoiseChunk reuse in
 * NoiseBasedChunkGenerator, cached End island heights, and the CountOnEveryLayer and
 * EnvironmentScan placements. Each test runs the fast path, switches to "bteopt genopt off" to run
 * the replaced path, and expects equal results and the counter values it asserts. With "verify
 * on", it then plants a disagreement and checks the status line and log. The disagreement is
 * either a phantom stone that only single-block reads see, or a wrong entry in the height cache.
 * defaults() restores genopt on and verify off after every test, because console settings outlive
 * a test.
 */
package com.dradezo.bteoptimizationfixes.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions.EndIslandDensityFunction;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;
import net.minecraft.world.level.levelgen.blockpredicates.StateTestingPredicate;
import net.minecraft.world.level.levelgen.placement.CountOnEveryLayerPlacement;
import net.minecraft.world.level.levelgen.placement.EnvironmentScanPlacement;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/** W1, W2, W4, W5: each genopt fast path against the path it replaces, with genopt off and genopt verify on. */
class FastPathTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();

    @BeforeAll
    static void start() {
        Host.start();
    }

    @AfterEach
    void defaults() {
        Host.console("bteopt genopt on");
        Host.console("bteopt genopt verify off");
    }

    private static String status(int line) {
        return Host.console("bteopt genopt").texts().get(line);
    }

    /** Chunk (0,0) with stone at y 0..3 and 20..23; the region also reports stone at phantomY that no section holds. */
    private static WorldGenRegion region(int phantomY) {
        ServerLevel level = Host.server().m_129783_();
        ProtoChunk chunk = new ProtoChunk(new ChunkPos(0, 0), level);
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                for (int y = 0; y < 24; y = y == 3 ? 20 : y + 1) chunk.m_6978_(new BlockPos(x, y, z), STONE, false);
        return new WorldGenRegion(level, List.of(chunk)) {
            @Override
            public BlockState m_8055_(BlockPos pos) { return pos.m_123342_() == phantomY ? STONE : super.m_8055_(pos); }
        };
    }

    /**
     * The fixed seed 42 gives both paths the same random sequence, so their lists can be compared
     * exactly.
     */
    private static Function<WorldGenRegion, List<BlockPos>> runner(PlacementModifier p, BlockPos origin) {
        return r -> p.m_213676_(new PlacementContext(r, null, Optional.empty()), RandomSource.m_216335_(42L), origin)
                .map(BlockPos::m_7949_).toList();
    }

    @Test
    void noiseChunkIsReusedOnlyForTheEmptyBlender() {
        Host.console("bteopt genopt verify off");
        NoiseBasedChunkGenerator gen = new NoiseBasedChunkGenerator(null);
        RandomState state = new RandomState(7L);
        ProtoChunk chunk = new ProtoChunk(new ChunkPos(3, 4), LevelHeightAccessor.m_186487_(-64, 384));
        // The empty blender from Blender.m_190153_() together with the same RandomState lets the
        // second call get the first instance back.
        NoiseChunk first = gen.m_224256_(chunk, null, Blender.m_190153_(), state);
        assertSame(first, gen.m_224256_(chunk, null, Blender.m_190153_(), state));
        assertEquals("[bteopt-genopt] NoiseChunk creados: 1, reutilizados tras recargar el chunk: 1", status(3));
        // A non-empty Blender is never reused: each call builds a new NoiseChunk.
        Blender old = new Blender();
        NoiseChunk blended = gen.m_224256_(chunk, null, old, state);
        assertNotSame(first, blended);
        assertNotSame(blended, gen.m_224256_(chunk, null, old, state));
        assertNotSame(first, gen.m_224256_(chunk, null, Blender.m_190153_(), new RandomState(7L)));
        Host.console("bteopt genopt off");
        assertNotSame(first, gen.m_224256_(chunk, null, Blender.m_190153_(), state));
        // Five created: first, blended, blended again, the one for the new RandomState with the
        // same seed, and the one with genopt off. The only reuse was the second call.
        assertEquals("[bteopt-genopt] NoiseChunk creados: 5, reutilizados tras recargar el chunk: 1", status(3));
        Host.console("bteopt genopt on");
        // Restarting the host drops the remembered NoiseChunk, so the same arguments build a new
        // one.
        Host.stop();
        Host.start();
        assertNotSame(first, gen.m_224256_(chunk, null, Blender.m_190153_(), state));
    }

    @Test
    void endIslandHeightIsComputedOncePerCell() throws ReflectiveOperationException {
        EndIslandDensityFunction f = new EndIslandDensityFunction(5L);
        DensityFunction.SinglePointContext cell = new DensityFunction.SinglePointContext(16, 0, -9);
        EndIslandDensityFunction.HEIGHT_CALLS.set(0);
        // (16,0,-9) and (23,70,-15) share one cell, as the single HEIGHT_CALLS count below shows.
        assertEquals(0.5625, f.m_207386_(cell));
        assertEquals(0.5625, f.m_207386_(new DensityFunction.SinglePointContext(23, 70, -15)));
        assertEquals(1, EndIslandDensityFunction.HEIGHT_CALLS.get());
        Host.console("bteopt genopt off");
        assertEquals(0.5625, f.m_207386_(cell));
        // With genopt off the height is computed again, so the count rises to 2.
        assertEquals(2, EndIslandDensityFunction.HEIGHT_CALLS.get());
        Host.console("bteopt genopt on");
        Field cache = f.getClass().getDeclaredField("bteopt$heights");
        cache.setAccessible(true);
        ((PureValueCaches.EndIslandHeights) cache.get(f)).put(2, -1, 72.0F);
        Host.console("bteopt genopt verify on");
        List<String> log = Logs.during(() -> assertEquals(0.5625, f.m_207386_(cell)));
        assertEquals("[bteopt-genopt] Islas del End verificadas: 1, diferencias: 1", status(4));
        assertTrue(log.stream().anyMatch(l -> l.contains("altura de isla distinta en 2, -1")), log::toString);
    }

    @Test
    void countOnEveryLayerScansEachColumnOnce() {
        Function<WorldGenRegion, List<BlockPos>> run = runner(new CountOnEveryLayerPlacement(ConstantInt.m_146483_(6)),
                BlockPos.f_121853_);
        CountOnEveryLayerPlacement.SCAN_CALLS.set(0);
        List<BlockPos> fast = run.apply(region(Integer.MIN_VALUE));
        // The fast path returns its positions without a single call to the counted scan.
        assertEquals(0, CountOnEveryLayerPlacement.SCAN_CALLS.get());
        Host.console("bteopt genopt off");
        assertEquals(run.apply(region(Integer.MIN_VALUE)), fast);
        assertEquals(18, CountOnEveryLayerPlacement.SCAN_CALLS.get());
        // The distinct heights 24 and 4 are one above the tops of the stone bands, at y 23 and y
        // 3.
        assertEquals(List.of(24, 4), fast.stream().map(BlockPos::m_123342_).distinct().toList());
        // genopt is still off here, so this is the replaced path's answer with phantom stone at y
        // 50.
        List<BlockPos> vanilla = run.apply(region(50));
        Host.console("bteopt genopt on");
        Host.console("bteopt genopt verify on");
        List<String> log = Logs.during(() -> assertEquals(vanilla, run.apply(region(50))));
        assertFalse(status(6).endsWith("diferencias: 0"), status(6));
        assertTrue(log.stream().anyMatch(l -> l.contains("count_on_every_layer distinto")), log::toString);
    }

    @Test
    void environmentScanJumpsOverAirSections() {
        int[] tests = {0};
        // Tests the block one below each scanned position and counts every test.
        BlockPredicate solidBelow = new StateTestingPredicate(new Vec3i(0, -1, 0)) {
            @Override
            protected boolean test(BlockState state) {
                tests[0]++;
                return !state.m_60795_();
            }
        };
        BlockPos origin = new BlockPos(5, 100, 5);
        Function<WorldGenRegion, List<BlockPos>> run = runner(
                new EnvironmentScanPlacement(Direction.DOWN, solidBelow, BlockPredicate.m_190435_(), 200), origin);
        List<BlockPos> fast = run.apply(region(Integer.MIN_VALUE));
        int fastTests = tests[0];
        // The scan goes down from y 100 and stops at y 24, the first position above the stone top
        // at y 23.
        assertEquals(List.of(new BlockPos(5, 24, 5)), fast);
        tests[0] = 0;
        // With (l, p) -> true as the second predicate, the scan does the full number of tests, so
        // the saving depends on the predicate passed in.
        runner(new EnvironmentScanPlacement(Direction.DOWN, solidBelow, (l, p) -> true, 200), origin)
                .apply(region(Integer.MIN_VALUE));
        int unreducible = tests[0];
        Host.console("bteopt genopt off");
        tests[0] = 0;
        assertEquals(fast, run.apply(region(Integer.MIN_VALUE)));
        // From y 100 down to y 24 is 100 - 24 + 1 = 77 positions, each tested once.
        assertEquals(77, tests[0]);
        assertEquals(77, unreducible);
        // The fast path must need fewer than a third of those 77 tests, that is at most 25.
        assertTrue(fastTests * 3 < tests[0], fastTests + " tests on the fast path");
        Host.console("bteopt genopt on");
        Host.console("bteopt genopt verify on");
        // The phantom stone at y 50 makes y 51 the replaced path's answer, and verify returns it
        // while recording one difference.
        List<String> log = Logs.during(() -> assertEquals(List.of(new BlockPos(5, 51, 5)), run.apply(region(50))));
        assertTrue(status(6).endsWith("verificados: 1, diferencias: 1"), status(6));
        assertTrue(log.stream().anyMatch(l -> l.contains("environment_scan distinto")), log::toString);
    }
}
