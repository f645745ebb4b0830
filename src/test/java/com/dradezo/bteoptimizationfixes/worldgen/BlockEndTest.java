/*
 * Tests the Block End realm clean-up and tower carving that StructureManager.Structure drives
 * through queued tasks. cleanArea() queues chunk-ticketed scan tasks and place() queues work for
 * added tower components; tick(n) runs queued steps in batches and returns how many ran, so each
 * test calls it until it returns 0. Every test builds a fresh level with end(), seeds blocks with
 * put, then checks blocks with is and checks that every chunk ticket was released. Host.start must
 * run first, because end() takes the level's server from Host.server().
 */
package com.dradezo.bteoptimizationfixes.worldgen;

import fr.shoqapik.blockend.structures.StructureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.junit.jupiter.api.Assertions.*;

/** W7 Block End spawn-area clean, W8 Block End tower carve. */
class BlockEndTest {
    /**
     * Starts the stub host once for the class; end() and the template source in the tower test
     * both read Host.server().
     */
    @BeforeAll
    static void start() {
        Host.start();
    }

    private static ServerLevel end() {
        // Each call gives a new level, so blocks and tickets never carry over between tests.
        ServerLevel level = new ServerLevel(Host.server(), Level.f_46430_);
        // The level spans y 0 to 128, which covers every block the clean-up tests place.
        level.setHeightRange(0, 128);
        return level;
    }

    private static void put(Level level, Block block, int x, int y, int z) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    private static boolean is(Level level, Block block, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }

    /**
     * After cleanArea(), each queued scan holds a chunk ticket and waits until its chunk is
     * loaded. Once loaded, it removes every block except Blocks.f_50259_, and only within the
     * cleaned area.
     */
    @Test
    void cleanQueuesTicketedScansThatClearAllButEndStone() {
        ServerLevel level = end();
        put(level, Blocks.f_50069_, 0, 0, 0);
        put(level, Blocks.f_50259_, 1, 0, 0);
        put(level, Blocks.f_50069_, 130, 0, 0);
        put(level, Blocks.f_50069_, 0, 70, 0);
        StructureManager.Structure realm = new StructureManager.Structure(level);
        realm.cleanArea();
        ServerChunkCache chunks = level.m_7726_();
        List<ServerChunkCache.Ticket> tickets = chunks.tickets();
        // 256 tickets, one per scanned chunk; each must have type CLEAN_AREA and use its own
        // ChunkPos object as its value (compared with ==).
        assertEquals(256, tickets.size());
        assertTrue(tickets.stream().allMatch(t -> t.type() == BlockEndCleanTickets.CLEAN_AREA && t.value() == t.pos()));
        // No chunk is loaded yet, so five steps remove nothing: all 256 tasks stay queued and the
        // block at the origin is still there.
        realm.tick(5);
        assertEquals(256, realm.tasks.size());
        assertTrue(is(level, Blocks.f_50069_, 0, 0, 0));
        // Loading each ticketed chunk, passing true, is what lets its scan run on the next ticks.
        tickets.forEach(t -> chunks.m_62227_(t.pos().f_45578_, t.pos().f_45579_, true));
        while (realm.tick(100) > 0) {}
        assertTrue(level.m_8055_(BlockPos.f_121853_).m_60795_());
        assertTrue(is(level, Blocks.f_50259_, 1, 0, 0));
        // x 130 lies in chunk 8. These assertions show that this chunk and height y 70 are both
        // outside the cleaned area.
        assertTrue(is(level, Blocks.f_50069_, 130, 0, 0));
        assertTrue(is(level, Blocks.f_50069_, 0, 70, 0));
        // Finished tasks release their tickets, so none remain.
        assertEquals(List.of(), chunks.tickets());
    }

    /**
     * No chunk is ever loaded here. The test shows the clean still runs once the polling ends, and
     * that the tickets are still released.
     */
    @Test
    void cleanRunsAfterTheLastPollWhenAChunkNeverLoads() {
        ServerLevel level = end();
        put(level, Blocks.f_50069_, 0, 0, 0);
        StructureManager.Structure realm = new StructureManager.Structure(level);
        realm.cleanArea();
        // step holds the latest tick's count and ran adds each one up; the loop ends on the first
        // tick that reports 0.
        int ran = 0, step;
        while ((step = realm.tick(10_000)) > 0) ran += step;
        // The expected total is 256 * 2400 + 3 = 614,403 steps across all the ticks.
        assertEquals(256 * 2400 + 3, ran);
        assertTrue(level.m_8055_(BlockPos.f_121853_).m_60795_());
        assertEquals(List.of(), level.m_7726_().tickets());
    }

    /** A 3x5x3 stone tower, hollow in its centre column at y 1..3. */
    private static Optional<StructureTemplate> tower(ResourceLocation id) {
        // Only template ids whose path starts with "tower" get this template (both tower0 and
        // tower2); any other id gets empty.
        if (!id.m_135815_().startsWith("tower")) return Optional.empty();
        CompoundTag tag = new CompoundTag(), stone = new CompoundTag(), air = new CompoundTag();
        stone.m_128359_("Name", "minecraft:stone");
        air.m_128359_("Name", "minecraft:air");
        ListTag palette = new ListTag(), blocks = new ListTag();
        palette.add(stone);
        palette.add(air);
        // This writes 3 * 5 * 3 = 45 block entries. Palette index 1 (air) goes only to the three
        // centre-column cells (1,1..3,1); the other 42 use index 0 (stone).
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 5; y++)
                for (int z = 0; z < 3; z++) {
                    CompoundTag b = new CompoundTag();
                    b.m_128365_("pos", ints(x, y, z));
                    // For example, (1,2,1) gives 1, while (1,0,1), (1,4,1) and (0,2,0) give 0.
                    b.m_128405_("state", x == 1 && z == 1 && y > 0 && y < 4 ? 1 : 0);
                    blocks.add(b);
                }
        tag.m_128365_("size", ints(3, 5, 3));
        tag.m_128365_("palette", palette);
        tag.m_128365_("blocks", blocks);
        StructureTemplate template = new StructureTemplate();
        template.m_74638_(tag);
        return Optional.of(template);
    }

    /**
     * Builds a list of IntTag in argument order, the form the template tag uses for "pos" and
     * "size".
     */
    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int v : values) list.add(new IntTag(v));
        return list;
    }

    @Test
    void towerZeroIsHollowedWithACraterAndOthersAreNot() {
        // Registers tower as a template source on the shared server, so the source stays in place
        // for the rest of this host's life.
        Host.server().m_236738_().addSource(BlockEndTest::tower);
        ServerLevel level = end();
        put(level, Blocks.f_50069_, 0, 72, 0);
        put(level, Blocks.f_50259_, 3, 80, 0);
        put(level, Blocks.f_50069_, 3, 81, 0);
        put(level, Blocks.f_50259_, 3, 72, 0);
        put(level, Blocks.f_50259_, 30, 80, 0);
        put(level, Blocks.f_50069_, 40, 72, 40);
        put(level, Blocks.f_50259_, 43, 80, 40);
        // tower0 is placed at (0,70,0) and tower2 at (40,70,40); blocks are seeded next to each
        // one before placement.
        StructureManager.Structure realm = new StructureManager.Structure(level)
                .addComponent(new ResourceLocation("blockend", "tower0"), 0, 70, 0)
                .addComponent(new ResourceLocation("blockend", "tower2"), 40, 70, 40);
        // An empty queue here means the tick loop drains only the work that place() adds.
        realm.tasks = new ConcurrentLinkedQueue<>();
        realm.place();
        while (realm.tick(100) > 0) {}
        assertEquals(List.of(), level.m_7726_().tickets());
        // The template's stone lands at y 70 and y 74 at (0,0), but (0,72,0) must end up air. Then
        // (3,80,0) becomes air while its neighbours above and below, and (30,80,0), are kept.
        assertTrue(is(level, Blocks.f_50069_, 0, 70, 0) && is(level, Blocks.f_50069_, 0, 74, 0));
        assertTrue(level.m_8055_(new BlockPos(0, 72, 0)).m_60795_());
        assertTrue(level.m_8055_(new BlockPos(3, 80, 0)).m_60795_());
        assertTrue(is(level, Blocks.f_50069_, 3, 81, 0) && is(level, Blocks.f_50259_, 3, 72, 0));
        assertTrue(is(level, Blocks.f_50259_, 30, 80, 0));
        // Nothing is carved around tower2: both seeded blocks near (40,70,40) survive.
        assertTrue(is(level, Blocks.f_50069_, 40, 72, 40) && is(level, Blocks.f_50259_, 43, 80, 40));
    }
}
