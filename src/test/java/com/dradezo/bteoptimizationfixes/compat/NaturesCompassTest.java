/*
 * Runs Nature's Compass searches against a generator whose biome source returns desert for x >= 32
 * and plains elsewhere. It records the threads that sample and the total number of samples. search
 * builds a BiomeSearchWorker and polls doWork, which must return false each time, until hasWork
 * ends or ten seconds pass; the result is read from the stack's tag. Tests check where sampling
 * runs, the found spot and sample count, instant failure for an impossible biome, radius
 * reporting, cancelling, and the biome list sent per dimension.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.chaosthedude.naturescompass.items.NaturesCompassItem;
import com.chaosthedude.naturescompass.util.BiomeSearchWorker;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

/** G9: Nature's Compass searches in the background and lists the biomes of the player's dimension. */
class NaturesCompassTest {
    /**
     * Filled from inside the biome source and shared by all tests: the names of threads that
     * sampled, and the running sample count.
     */
    static final Set<String> THREADS = ConcurrentHashMap.newKeySet();
    static final AtomicInteger QUERIES = new AtomicInteger();
    static ServerLevel level;
    static Holder<Biome> plains, desert, jungle;

    /**
     * Registers a new Biome under name in l's registry and returns a reference holder keyed by the
     * same id.
     */
    static Holder<Biome> biome(ServerLevel l, String name) {
        ResourceLocation id = new ResourceLocation(name);
        Biome b = l.m_5962_().m_175515_(Registry.f_122885_).register(id, new Biome());
        return new Holder.Reference<>(ResourceKey.m_135785_(Registry.f_122885_, id), b);
    }

    @BeforeAll
    static void start() {
        Host.start();
        level = Host.server().m_129783_();
        plains = biome(level, "plains");
        desert = biome(level, "desert");
        jungle = biome(level, "jungle");
        // Only plains and desert are listed as possible, so jungle can be rejected before any
        // sampling.
        level.m_7726_().setGenerator(new NoiseBasedChunkGenerator(new BiomeSource(List.of(plains, desert)) {
            @Override
            public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
                THREADS.add(Thread.currentThread().getName());
                QUERIES.incrementAndGet();
                return x >= 32 ? desert : plains;
            }
        }));
    }

    /**
     * Starts at (0, 64, 0) with the given maxRadius; the other arguments are fixed for every
     * search.
     */
    static ItemStack search(String biome, int maxRadius) throws InterruptedException {
        ItemStack stack = new ItemStack(new NaturesCompassItem());
        BiomeSearchWorker w = new BiomeSearchWorker(level, null, stack, new ResourceLocation(biome),
                new BlockPos(0, 64, 0), 64, 100_000_000, maxRadius, new int[]{64});
        // Sleeps 1 ms per round and stops polling after 10 s, so a stuck worker fails the test
        // instead of hanging it.
        for (long end = System.nanoTime() + 10_000_000_000L; w.hasWork() && System.nanoTime() < end; Thread.sleep(1)) {
            assertFalse(w.doWork());
        }
        assertFalse(w.hasWork());
        return stack;
    }

    @Test
    void searchRunsInTheBackgroundAndFindsTheNearestBiome() throws InterruptedException {
        THREADS.clear();
        ItemStack stack = search("desert", 5000);
        assertEquals("FOUND", stack.m_41783_().m_128461_("State"));
        // The hit at x 128 lies past the x >= 32 desert edge.
        assertEquals(128, stack.m_41783_().m_128451_("FoundX"));
        assertEquals(-64, stack.m_41783_().m_128451_("FoundZ"));
        assertEquals(3, stack.m_41783_().m_128451_("Samples"));
        assertFalse(THREADS.isEmpty());
        // Every sampling thread name starts with BTEOpt-BiomeSearch-, so none of the sampling ran
        // on the test thread.
        assertTrue(THREADS.stream().allMatch(t -> t.startsWith("BTEOpt-BiomeSearch-")), THREADS.toString());
    }

    @Test
    void impossibleBiomeFailsAtOnceRadiusShowsAndStopCancels() throws InterruptedException {
        int before = QUERIES.get();
        // jungle is not among the source's possible biomes, so the worker reports NOT_FOUND with 0
        // samples and the query counter is unchanged.
        ItemStack none = search("jungle", 5000);
        assertEquals("NOT_FOUND", none.m_41783_().m_128461_("State"));
        assertEquals(0, none.m_41783_().m_128451_("Samples"));
        assertEquals(before, QUERIES.get());

        ItemStack stack = new ItemStack(new NaturesCompassItem());
        // Starting at x 100_000, where only desert exists, a plains search with a 10_000_000
        // radius cap keeps running long enough to observe.
        BiomeSearchWorker w = new BiomeSearchWorker(level, null, stack, new ResourceLocation("plains"),
                new BlockPos(100_000, 64, 0), 64, Integer.MAX_VALUE, 10_000_000, new int[]{64});
        // Polls until the worker first writes a tag to the stack.
        for (long end = System.nanoTime() + 10_000_000_000L; stack.m_41783_() == null && System.nanoTime() < end; Thread.sleep(1)) {
            assertFalse(w.doWork());
        }
        int radius = stack.m_41783_().m_128451_("SearchRadius");
        // The reported radius moves in steps of 500, for example 500, 1000 or 1500.
        assertTrue(radius >= 500 && radius % 500 == 0, "radius " + radius);
        // After stop, doWork stays false. Once a 100 ms grace period has passed, no further
        // samples arrive within another 200 ms.
        w.stop();
        assertFalse(w.doWork());
        Thread.sleep(100);
        int stopped = QUERIES.get();
        Thread.sleep(200);
        assertEquals(stopped, QUERIES.get());
        // A cancelled search writes no State entry of type 8, the NBT string type.
        assertFalse(stack.m_41783_().m_128425_("State", 8));
    }

    @Test
    void compassListsThisDimensionsBiomesOrAllWhenNoneMatch() {
        NaturesCompassItem compass = new NaturesCompassItem();
        ServerPlayer p = Host.player("Explorer");
        // Using the compass in level sends the two biomes that level's source lists.
        compass.m_7203_(level, p, InteractionHand.MAIN_HAND);
        List<ResourceLocation> both = List.of(new ResourceLocation("plains"), new ResourceLocation("desert"));
        assertEquals(both, compass.getSentBiomes(p));
        // In this dimension the source yields only jungle, which is not registered there. No
        // registered biome matches, so the compass falls back to sending all registered ones:
        // plains and desert.
        ServerLevel end = Host.server().m_129880_(Level.f_46430_);
        biome(end, "plains");
        biome(end, "desert");
        end.m_7726_().setGenerator(new NoiseBasedChunkGenerator(new FixedBiomeSource(jungle)));
        compass.m_7203_(end, p, InteractionHand.MAIN_HAND);
        assertEquals(both, compass.getSentBiomes(p));
    }
}
