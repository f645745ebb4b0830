/*
 * Exercises the mimic compatibility code against the Host server. It covers MimicConfig reading
 * and clamping a JSON file, and ImportantChests judging chests by loot tables, loot modifiers and
 * contents. It also covers the mimic hitbox width, marking template chests with the mimic spawn
 * block up to a per-structure cap, the spawner honouring those marks, and MimicChaseGoal
 * repathing. Helpers write or delete the config file and invalidate the cached config, build chest
 * block entities and a small pack of loot tables, and register empty structures to place. All
 * tests share the Host server, the config file and the registries, so most set the config they
 * need first.
 */
package com.dradezo.bteoptimizationfixes.compat;

import ca.lukegrahamlandry.mimic.Constants;
import ca.lukegrahamlandry.mimic.blocks.SingleMimicSpawner;
import ca.lukegrahamlandry.mimic.entities.MimicEntity;
import ca.lukegrahamlandry.mimic.goals.MimicChaseGoal;
import com.dradezo.bteoptimizationfixes.compat.mimic.ImportantChests;
import com.dradezo.bteoptimizationfixes.compat.mimic.MimicConfig;
import com.dradezo.bteoptimizationfixes.compat.mimic.MimicTemplateData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubhost.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

/** M1 MimicConfig, M2 ImportantChests, M3 MimicHitbox, M4 template chests, M5 spawner, M6 chase repath. */
class MimicTest {
    /**
     * File that MimicConfig writes its defaults to and reads from; config() deletes or overwrites
     * it directly.
     */
    static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("bte_optimization_fixes-mimics.json");
    /**
     * Bare item registered as kubejs:relic. The pack's loot modifier names that id and one test
     * binds the t7:gems tag to it, so tables and chests can become important through it.
     */
    static final Item RELIC = new Item();

    @BeforeAll
    static void start() {
        Host.start();
        // Registered once for the whole class, so every test can refer to kubejs:relic.
        ForgeRegistries.ITEMS.register(new ResourceLocation("kubejs", "relic"), RELIC);
    }

    /**
     * A null argument deletes the file, so the next MimicConfig.get writes fresh defaults. Any
     * other string is written verbatim, even invalid JSON. invalidate drops the cached config so
     * the next get rereads the file.
     */
    static void config(String json) throws Exception {
        if (json == null) Files.deleteIfExists(CONFIG); else Files.writeString(CONFIG, json);
        MimicConfig.invalidate();
    }

    static ResourceLocation rl(String id) { return new ResourceLocation(id); }

    /**
     * When table is not null, it is passed with seed 0L as the chest's loot table. With a null
     * level the entity is built but no level call is made, which is how important() checks a lone
     * block entity.
     */
    static ChestBlockEntity chest(ServerLevel level, BlockPos pos, String table) {
        ChestBlockEntity be = new ChestBlockEntity(pos, Blocks.f_50087_.m_49966_());
        if (table != null) be.m_59626_(rl(table), 0L);
        if (level != null) {
            level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
            level.m_151523_(be);
        }
        return be;
    }

    /**
     * Smallest loot table JSON: one pool with one entry. For example, entry("minecraft:item",
     * "minecraft:book") gives
     * {"pools":[{"entries":[{"type":"minecraft:item","name":"minecraft:book"}]}]}.
     */
    static String entry(String type, String name) {
        return "{\"pools\":[{\"entries\":[{\"type\":\"" + type + "\",\"name\":\"" + name + "\"}]}]}";
    }

    /**
     * Pack p holds five chest tables and one modifier. Table a holds endrem:black_eye only when
     * aImportant, b only refers to a, c and d hold a book, e draws from tag t7:gems, and modifier
     * m adds kubejs:relic to c. With defaults and the tag bound to RELIC, b is important through
     * a, c through the modifier, e through the tag, and d is not.
     */
    static MultiPackResourceManager pack(boolean aImportant) {
        return new MultiPackResourceManager()
                .put("p", rl("minecraft:loot_tables/chests/a.json"), entry("minecraft:item", aImportant ? "endrem:black_eye" : "minecraft:book"))
                .put("p", rl("minecraft:loot_tables/chests/b.json"), entry("minecraft:loot_table", "minecraft:chests/a"))
                .put("p", rl("minecraft:loot_tables/chests/c.json"), entry("minecraft:item", "minecraft:book"))
                .put("p", rl("minecraft:loot_tables/chests/d.json"), entry("minecraft:item", "minecraft:book"))
                .put("p", rl("minecraft:loot_tables/chests/e.json"), entry("minecraft:tag", "t7:gems"))
                .put("p", rl("t7:loot_modifiers/m.json"), "{\"conditions\":[{\"table\":\"minecraft:chests/c\"}],\"item\":\"kubejs:relic\"}");
    }

    /**
     * Judges a detached chest carrying only the given table, with the call made through Host.call.
     */
    static boolean important(String table) {
        return Host.call(() -> ImportantChests.isImportant(Host.server(), chest(null, BlockPos.f_121853_, table)));
    }

    /**
     * Its single override returns Optional.empty, so the structure only serves as a registered key
     * for place().
     */
    static Structure structure(ServerLevel level, String id) {
        Structure s = new Structure(null) {
            @Override public Optional<GenerationStub> m_214086_(GenerationContext c) { return Optional.empty(); }
        };
        level.m_5962_().m_175515_(Registry.f_235725_).register(rl(id), s);
        return s;
    }

    /**
     * Builds a start with no pieces in chunk (chunkX, 0) and runs it over the whole column: x from
     * chunkX*16 to chunkX*16+15, y -64 to 319, z 0 to 15. For chunkX 1 that is x 16..31, which
     * covers the chest at (23, 90, 7) used in the exclusion test.
     */
    static void place(ServerLevel level, Structure s, int chunkX) {
        StructureStart start = new StructureStart(s, new ChunkPos(chunkX, 0), 0, new PiecesContainer(List.of()));
        BoundingBox box = new BoundingBox(chunkX * 16, -64, 0, chunkX * 16 + 15, 319, 15);
        Host.call(() -> { start.m_226850_(level, null, null, level.m_213780_(), box, new ChunkPos(chunkX, 0)); return null; });
    }

    @Test
    void configWrittenWithDefaultsAndReadWithMinimums() throws Exception {
        // With the file deleted, get writes a default file; the test reads the text back to check
        // it.
        config(null);
        MimicConfig d = MimicConfig.get();
        assertTrue(Files.readString(CONFIG).contains("\"minecraft:chests/bastion_treasure\""));
        assertEquals(10, d.templateChestChance);
        assertEquals(3, d.maxMimicsPerStructure);
        assertTrue(d.isImportantItem(rl("endrem:black_eye")) && d.isImportantItem(rl("supplementaries:cartographers_quill")));
        assertFalse(d.isImportantItem(rl("supplementaries:quill")));
        // Out-of-range values are raised to floors: chance 0 becomes 1 and a cap of -2 becomes 0.
        // A given important_namespaces list replaces the default important items, so
        // endrem:black_eye stops counting, while the default important loot tables stay.
        config("{\"template_chest_chance\":0,\"max_mimics_per_structure\":-2,\"important_namespaces\":[\"t7\"]}");
        MimicConfig c = MimicConfig.get();
        assertEquals(1, c.templateChestChance);
        assertEquals(0, c.maxMimicsPerStructure);
        assertTrue(c.isImportantItem(rl("t7:x")));
        assertFalse(c.isImportantItem(rl("endrem:black_eye")));
        assertTrue(c.importantLootTables.contains(rl("minecraft:chests/bastion_other")));
        // Unparseable JSON falls back to the defaults instead of failing, so the chance reads 10
        // again.
        config("{not json");
        assertEquals(10, MimicConfig.get().templateChestChance);
    }

    @Test
    void importantChestsFromTablesModifiersAndContents() throws Exception {
        config(null);
        // Bound before the reload so table e, which draws from t7:gems, can resolve to an
        // important item.
        TagKey.m_203882_(Registry.f_122904_, rl("t7:gems")).bind(RELIC);
        Host.server().setResourceManager(pack(true));
        // The important-table set is built when ServerAboutToStartEvent is posted, from the pack
        // installed just before.
        Host.call(() -> MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(Host.server())));
        assertTrue(important("minecraft:chests/b"));
        assertTrue(important("minecraft:chests/c"));
        assertTrue(important("minecraft:chests/e"));
        assertFalse(important("minecraft:chests/d"));
        // A table id that is absent from the pack is not important.
        assertFalse(important("minecraft:chests/zzz"));
        // The set is also written in sorted order to this log file. Besides a, b, c and e, it
        // holds the built-in defaults such as the bastion tables and
        // betterfortresses:chests/quarters.
        assertEquals(List.of("betterfortresses:chests/quarters", "minecraft:chests/a", "minecraft:chests/b",
                "minecraft:chests/bastion_bridge", "minecraft:chests/bastion_hoglin_stable", "minecraft:chests/bastion_other",
                "minecraft:chests/bastion_treasure", "minecraft:chests/c", "minecraft:chests/e"),
                Files.readAllLines(FMLPaths.GAMEDIR.get().resolve("logs/bteopt_important_loot_tables.txt")));
        // filled has no table and tabled has the unimportant table d; both then get RELIC in slot
        // 5.
        ChestBlockEntity filled = chest(null, BlockPos.f_121853_, null), tabled = chest(null, BlockPos.f_121853_, "minecraft:chests/d");
        filled.m_6836_(5, new ItemStack(RELIC));
        tabled.m_6836_(5, new ItemStack(RELIC));
        // Contents decide only for a chest without a table: RELIC makes filled important, while
        // tabled is still judged by table d alone.
        assertTrue(ImportantChests.isImportant(Host.server(), filled));
        assertFalse(ImportantChests.isImportant(Host.server(), tabled));
        // Swapping slot 5 for another item makes filled unimportant again, so contents are read on
        // each call rather than remembered.
        filled.m_6836_(5, new ItemStack(Items.f_42517_));
        assertFalse(ImportantChests.isImportant(Host.server(), filled));
    }

    @Test
    void importantTablesCachedUntilStartOrFullSync() throws Exception {
        config(null);
        MinecraftServer s = Host.server();
        s.setResourceManager(pack(true));
        Host.call(() -> MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(s)));
        assertTrue(important("minecraft:chests/b"));
        // After installing a pack where a holds only a book, a datapack sync for one player keeps
        // the cached answer for b.
        s.setResourceManager(pack(false));
        Host.call(() -> MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(s.m_6846_(), Host.player("T7"))));
        assertTrue(important("minecraft:chests/b"));
        // A full reload through the server, awaited with join, recomputes the set, so b is no
        // longer important.
        Host.call(() -> s.m_129861_(s.m_129891_().m_10523_()).join());
        assertFalse(important("minecraft:chests/b"));
        // A new ServerAboutToStartEvent rebuilds the set from the restored pack.
        s.setResourceManager(pack(true));
        Host.call(() -> MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(s)));
        assertTrue(important("minecraft:chests/b"));
    }

    @Test
    void mimicHitboxNarrowedToPointNine() {
        Level level = Host.server().m_129783_();
        Entity mimic = new MimicEntity(Constants.MIMIC, level);
        assertEquals(0.9F, mimic.m_20205_());
        assertEquals(1.0F, mimic.m_20206_());
        // Only mimics are narrowed. The t7:wide type keeps 1.2 and mimic:small, already under 0.9,
        // keeps 0.8, so the mimic namespace alone does not trigger the change and nothing is
        // widened.
        EntityType<Entity> wide = new EntityType<>(1.2F, 2.0F), small = new EntityType<>(0.8F, 0.5F);
        ForgeRegistries.ENTITY_TYPES.register(rl("t7:wide"), wide);
        ForgeRegistries.ENTITY_TYPES.register(rl("mimic:small"), small);
        assertEquals(1.2F, new Entity(wide, level).m_20205_());
        assertEquals(0.8F, new Entity(small, level).m_20205_());
        // A Size event for a mimic asking for 2.0 by 3.0 comes back as 0.9 by 3.0: only the first
        // value is capped.
        EntityEvent.Size fixed = new EntityEvent.Size(mimic, EntityDimensions.m_20398_(2.0F, 3.0F));
        MinecraftForge.EVENT_BUS.post(fixed);
        assertEquals(EntityDimensions.m_20398_(0.9F, 3.0F), fixed.getNewSize());
    }

    @Test
    void templateChestsGetTheMarkerUpToTheCap() throws Exception {
        // The lowest chance, 1, is expected to mark on every roll, and a cap of 1 leaves room for
        // exactly one mark in the hut.
        config("{\"template_chest_chance\":1,\"max_mimics_per_structure\":1}");
        ServerLevel level = Host.server().m_129783_();
        Structure hut = structure(level, "t7:hut");
        BlockPos a = new BlockPos(1, 80, 1), b = new BlockPos(3, 80, 1), bastion = new BlockPos(5, 80, 1);
        chest(level, a, "minecraft:chests/simple_dungeon");
        chest(level, b, "minecraft:chests/simple_dungeon");
        // bastion_treasure is among the default important tables, so this chest gets no mark.
        chest(level, bastion, "minecraft:chests/bastion_treasure");
        place(level, hut, 0);
        // The mark is found through the newest scheduled tick. Its position must be the m_7494_
        // neighbour of whichever dungeon chest won.
        Level.ScheduledTick tick = level.scheduledTicks().get(level.scheduledTicks().size() - 1);
        BlockPos marked = tick.pos();
        assertTrue(marked.equals(a.m_7494_()) || marked.equals(b.m_7494_()), marked.toString());
        assertSame(Constants.getMimicSpawnBlock(), level.m_8055_(marked).m_60734_());
        // The losing chest and the bastion chest both pass the m_60795_ check, showing the cap of
        // 1 and the important-table rule both held.
        BlockPos other = marked.equals(a.m_7494_()) ? b.m_7494_() : a.m_7494_();
        assertTrue(level.m_8055_(other).m_60795_());
        assertTrue(level.m_8055_(bastion.m_7494_()).m_60795_());
        // The mark's packed position is stored as forced. consumeForced is true once and then
        // false, so each mark forces at most one spawn.
        MimicTemplateData data = MimicTemplateData.get(level);
        assertTrue(data.consumeForced(marked.m_121878_()));
        assertFalse(data.consumeForced(marked.m_121878_()));
    }

    @Test
    void templateChestsSkipExcludedAndUnloadedAndKeepSavedCounts(@TempDir Path dir) throws Exception {
        // Excludes t7:tower by id and leaves max_mimics_per_structure at its default.
        config("{\"template_chest_chance\":1,\"excluded_structures\":[\"t7:tower\"]}");
        ServerLevel level = Host.server().m_129783_();
        BlockPos c = new BlockPos(23, 90, 7);
        chest(level, c, "minecraft:chests/simple_dungeon");
        // Chunk 1's box covers c, yet the excluded tower places no mark.
        place(level, structure(level, "t7:tower"), 1);
        assertTrue(level.m_8055_(c.m_7494_()).m_60795_());
        // After the level's Unload event, get returns null for that level, so placing the
        // non-excluded ruin marks nothing either.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        assertNull(MimicTemplateData.get(level));
        place(level, structure(level, "t7:ruin"), 1);
        assertTrue(level.m_8055_(c.m_7494_()).m_60795_());
        // Posting Load again lets later tests get template data for this shared level.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));

        // A second server whose world lives in the JUnit temp dir checks that reservations persist
        // across a save and reload.
        MinecraftServer s = new MinecraftServer();
        s.setWorldDirectory(dir);
        ServerLevel saved = new ServerLevel(s, Level.f_46428_);
        s.addLevel(saved);
        MimicTemplateData data = MimicTemplateData.get(saved);
        // tryReserve(key, cap, pos) admits up to cap positions per key: positions 5 and 6 fit
        // under cap 2, and 7 is refused.
        assertTrue(data.tryReserve("k", 2, 5L) && data.tryReserve("k", 2, 6L));
        assertFalse(data.tryReserve("k", 2, 7L));
        // Saving, unloading, then opening a new level on the same server reads the data back as a
        // different object.
        saved.m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(saved));
        ServerLevel again = new ServerLevel(s, Level.f_46428_);
        s.addLevel(again);
        MimicTemplateData back = MimicTemplateData.get(again);
        assertNotSame(data, back);
        // The restored count for k is still 2, so 8 is refused. Position 6 is still forced, while
        // the refused 7 never was.
        assertFalse(back.tryReserve("k", 2, 8L));
        assertTrue(back.consumeForced(6L));
        assertFalse(back.consumeForced(7L));
    }

    @Test
    void spawnerSparesImportantChestsAndForcesTemplateOnes() throws Exception {
        config(null);
        ServerLevel level = Host.server().m_129783_();
        SingleMimicSpawner spawner = (SingleMimicSpawner) Constants.getMimicSpawnBlock();
        // Picks the first seed whose roll against SingleMimicSpawner.CHANCE is not 0. With that
        // noRoll seed, the spawner's random path stays out of the way, so a mimic can only come
        // from a forced mark.
        long seed = 0;
        while (RandomSource.m_216335_(seed).m_188503_(SingleMimicSpawner.CHANCE) == 0) seed++;
        long noRoll = seed;
        BlockPos chest = new BlockPos(40, 64, 40), marker = chest.m_7494_();
        AABB box = new AABB(30, 50, 30, 50, 80, 50);
        // Each run puts the spawner block back at marker and ticks it with a fresh random from
        // noRoll, so every run sees the same roll.
        Runnable tick = () -> Host.call(() -> {
            level.m_7731_(marker, spawner.m_49966_(), 3);
            spawner.m_213897_(spawner.m_49966_(), level, marker, RandomSource.m_216335_(noRoll));
            return null;
        });

        chest(level, chest, "minecraft:chests/bastion_treasure");
        // The marker is forced, but the chest below holds an important table. The checks show the
        // marker gone, the chest kept and no mimic in box.
        MimicTemplateData.get(level).tryReserve("t7|spare", 1, marker.m_121878_());
        tick.run();
        assertTrue(level.m_8055_(marker).m_60795_());
        assertSame(Blocks.f_50087_, level.m_8055_(chest).m_60734_());
        assertTrue(level.m_45976_(MimicEntity.class, box).isEmpty());

        // Same position with a dungeon table and no forced mark left, since the spared tick used
        // it up, so the chest stays.
        chest(level, chest, "minecraft:chests/simple_dungeon");
        tick.run();
        assertSame(Blocks.f_50087_, level.m_8055_(chest).m_60734_());
        // A second key forces the marker again; this time the chest is replaced and exactly one
        // mimic appears in box.
        MimicTemplateData.get(level).tryReserve("t7|force", 1, marker.m_121878_());
        tick.run();
        assertTrue(level.m_8055_(chest).m_60795_());
        assertEquals(1, level.m_45976_(MimicEntity.class, box).size());
    }

    @Test
    void chaseRepathsOncePerTenTicksUnlessPathDone() {
        Level level = Host.server().m_129783_();
        MimicEntity mimic = new MimicEntity(Constants.MIMIC, level);
        int[] calls = {0};
        boolean[] done = {false};
        // The first override counts path requests and always succeeds; the second reports done[0]
        // as the path state.
        mimic.setNavigation(new PathNavigation(mimic, level) {
            @Override public boolean m_5624_(Entity e, double speed) { calls[0]++; return true; }
            @Override public boolean m_26571_() { return done[0]; }
        });
        mimic.m_6710_(new MimicEntity(Constants.MIMIC, level));
        MimicChaseGoal goal = new MimicChaseGoal(mimic, 1.0);
        // Twenty goal ticks while the path is still running give 2 requests, one per ten ticks.
        for (int i = 0; i < 20; i++) goal.m_8037_();
        assertEquals(2, calls[0]);
        done[0] = true;
        // Once the path reports done, every tick requests again: 20 more, 22 in all.
        for (int i = 0; i < 20; i++) goal.m_8037_();
        assertEquals(22, calls[0]);
    }
}
