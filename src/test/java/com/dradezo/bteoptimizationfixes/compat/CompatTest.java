/*
 * Drives several compat fixes through the stub Host server, either by posting Forge events or by
 * calling mod code directly, then reads back player positions, effects, messages, blocks and item
 * names. All tests share one ServerLevel and the global event bus. Tests that change shared state
 * (difficulty, a teleporter config flag, System.out, bus listeners) put it back within the same
 * test. Wither setup runs inside Host.call, and Host.tick then advances the host before blocks are
 * read.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.github.alexthe666.alexsmobs.entity.EntityCrimsonMosquito;
import com.github.alexthe666.alexsmobs.entity.EntityMungus;
import com.mod.salmonsgenesisreincarnation.salmonsgenesisreincarnation;
import com.mod.salmonsgenesisreincarnation.server.entities.NetherWarlord;
import com.mod.salmonsgenesisreincarnation.server.events.ClientEvents;
import com.dradezo.bteoptimizationfixes.compat.simpleteleporters.TeleporterClickTeleport;
import fr.shoqapik.uselessmilk.UselessMilk;
import jp.artan.teleporters.block.TeleporterBlock;
import jp.artan.teleporters.config.SimpleTeleportersReloadedConfig;
import jp.artan.teleporters.entity.BlockEntityTeleporter;
import net.mehvahdjukaar.supplementaries.integration.forge.quark.CartographersQuillItem;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;
import stubhost.HostEventBus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** G10 (client side), G11-G16: the compat fixes on a running client with its integrated server. */
class CompatTest {
    /**
     * Filled once by start and shared by every test and helper below.
     */
    static ServerLevel level;

    @BeforeAll
    static void start() {
        Host.start();
        level = Host.server().m_129783_();
    }

    @Test
    void salmonsUnchangedOnClient() {
        // The cast relies on the Host bus type, whose listeners can be listed and filtered by
        // owner.
        HostEventBus bus = (HostEventBus) MinecraftForge.EVENT_BUS;
        // Constructing the mod registers its listeners; exactly three owned by ClientEvents are
        // expected on the client.
        new salmonsgenesisreincarnation();
        List<String> names = bus.listeners().stream().filter(l -> l.owner() instanceof ClientEvents).map(HostEventBus.Listener::name).toList();
        assertEquals(3, names.size(), names.toString());
        // One fightTick is expected to leave warlordBossBarTicks at 40 on the client.
        new NetherWarlord(NetherWarlord.TYPE, level).fightTick();
        assertEquals(40, ClientEvents.warlordBossBarTicks);
        // The ClientEvents listeners are unregistered afterwards so they cannot fire during later
        // tests on the shared bus.
        bus.listeners().stream().filter(l -> l.owner() instanceof ClientEvents).forEach(l -> bus.unregister(l.owner()));
    }

    /**
     * Builds a teleporter at 0,64,0 whose crystal tag names a dimension, the block 10,64,-5 and a
     * direction of 90. The state passed to teleport, not this default state, decides whether it is
     * on.
     */
    static BlockEntityTeleporter teleporter(String dim) {
        BlockEntityTeleporter t = new BlockEntityTeleporter(new BlockPos(0, 64, 0), new TeleporterBlock().m_49966_());
        ItemStack crystal = new ItemStack(Items.f_42517_);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dim", dim);
        tag.m_128405_("x", 10);
        tag.m_128405_("y", 64);
        tag.m_128405_("z", -5);
        tag.m_128350_("direction", 90);
        crystal.m_41751_(tag);
        t.setCrystal(crystal);
        return t;
    }

    @Test
    void teleporterMovesPlayerToTheSavedBlock() {
        // ON set to 1 is the switched-on case; the plain default state in the next test is the off
        // case.
        BlockState on = new TeleporterBlock().m_49966_().m_61124_(TeleporterBlock.ON, 1);
        ServerPlayer p = Host.player("Traveller");
        p.m_146922_(30);
        TeleporterClickTeleport.teleport(level, on, p, teleporter("minecraft:overworld"));
        // Worked target: the saved block 10,64,-5 becomes 10.5, 65.0, -4.5, centred by +0.5 on x
        // and z and one up on y. The fourth value stays at the 30 given through m_146922_, and
        // exactly one sound is recorded.
        assertEquals(List.of(10.5, 65.0, -4.5, 30.0), List.of(p.m_20185_(), p.m_20186_(), p.m_20189_(), (double) p.m_146908_()));
        assertEquals(1, p.sounds().size());
        // With CONFIG_USE_DIRECTION on, the crystal's 90 replaces the 30. The flag is reset before
        // asserting, so a failure cannot leave it on for other tests.
        SimpleTeleportersReloadedConfig.CONFIG_USE_DIRECTION.set(true);
        TeleporterClickTeleport.teleport(level, on, p, teleporter("minecraft:overworld"));
        SimpleTeleportersReloadedConfig.CONFIG_USE_DIRECTION.set(false);
        assertEquals(90, p.m_146908_());
    }

    @Test
    void teleporterOffEmptyOrOtherDimensionDoesNothing() {
        BlockState on = new TeleporterBlock().m_49966_().m_61124_(TeleporterBlock.ON, 1);
        ServerPlayer p = Host.player("Stayer");
        // The off state, a crystal naming a dimension other than the one that worked above, and an
        // empty crystal each leave the player at x 0 with no sound.
        TeleporterClickTeleport.teleport(level, new TeleporterBlock().m_49966_(), p, teleporter("minecraft:overworld"));
        TeleporterClickTeleport.teleport(level, on, p, teleporter("minecraft:the_nether"));
        BlockEntityTeleporter empty = teleporter("minecraft:overworld");
        empty.setCrystal(ItemStack.f_41583_);
        TeleporterClickTeleport.teleport(level, on, p, empty);
        assertEquals(0, p.m_20185_());
        assertTrue(p.sounds().isEmpty());
    }

    /**
     * Gives a fresh player a hurt event from attacker at the given difficulty and puts NORMAL back
     * at once so later tests are unaffected. It returns MobEffects.f_19614_ packed as m_19557_
     * times 10 plus m_19564_, or 0 when the effect is absent.
     */
    static int poison(String name, Difficulty difficulty, Entity attacker) {
        ServerPlayer victim = Host.player(name);
        level.setDifficulty(difficulty);
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(victim, new EntityDamageSource("mob", attacker), 2));
        level.setDifficulty(Difficulty.NORMAL);
        MobEffectInstance e = victim.m_21124_(MobEffects.f_19614_);
        return e == null ? 0 : e.m_19557_() * 10 + e.m_19564_();
    }

    static CaveSpider spider(boolean venomous) {
        CaveSpider s = new CaveSpider(new EntityType<>(0.7F, 0.5F), level);
        // Only spiders given the ej_venomous entry through m_20049_ are the venomous case.
        if (venomous) s.m_20049_("ej_venomous");
        return s;
    }

    @Test
    void venomousCaveSpiderPoisonsLongerOnHard() {
        // 2001 unpacks as 200 and 1, and 3001 as 300 and 1: the same second value, with the first
        // 100 higher on HARD.
        assertEquals(2001, poison("Bitten", Difficulty.NORMAL, spider(true)));
        assertEquals(3001, poison("BittenHard", Difficulty.HARD, spider(true)));
    }

    @Test
    void plainSpiderOrEasyDifficultyDoNotPoison() {
        // A plain spider on HARD and a venomous one on EASY both leave no effect, so poison
        // returns 0.
        assertEquals(0, poison("Scratched", Difficulty.HARD, spider(false)));
        assertEquals(0, poison("BittenEasy", Difficulty.EASY, spider(true)));
    }

    /**
     * Each call builds a fresh Warden at 0,64,0, the point the shooter coordinates below are
     * offsets from.
     */
    static Warden warden() {
        Warden w = new Warden(new EntityType<>(0.9F, 2.9F), level);
        w.m_6034_(0, 64, 0);
        return w;
    }

    /**
     * Returns whether the attack was cancelled, which Forge's post reports. The arrow source has
     * no direct entity and the shooter as owner, passed through m_19366_.
     */
    static boolean shot(Entity shooter, double x, double y, double z) {
        if (shooter != null) shooter.m_6034_(x, y, z);
        DamageSource arrow = new IndirectEntityDamageSource("arrow", null, shooter).m_19366_();
        return MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(warden(), arrow, 4));
    }

    @Test
    void wardenIgnoresFarShotsAndTellsTheShooter() {
        ServerPlayer far = Host.player("Sniper");
        // At 20 blocks away the shot is cancelled, and the shooter gets exactly one action-bar
        // message with the ranged_immune key.
        assertTrue(shot(far, 20, 64, 0));
        assertEquals(1, far.messages().size());
        assertTrue(far.messages().get(0).actionBar());
        assertEquals("bte_optimization_fixes.warden.ranged_immune", ((MutableComponent) far.messages().get(0).text()).getKey());
        ServerPlayer near = Host.player("Archer");
        // At 3,64,4 the horizontal distance is sqrt(9+16) = 5, so the shot goes through and no
        // message is sent.
        assertFalse(shot(near, 3, 64, 4));
        assertTrue(near.messages().isEmpty());
    }

    @Test
    void wardenRangeIsACylinderAndOnlyProjectilesCount() {
        ServerPlayer p = Host.player("Ranger");
        // Worked bounds: 9,84,12 is exactly 15 out horizontally (sqrt(81+144)) and 20 up, and
        // still passes. 9.1 makes the horizontal distance about 15.06 and 85 makes the height 21,
        // so both are cancelled.
        assertFalse(shot(p, 9, 84, 12));
        assertTrue(shot(p, 9.1, 64, 12));
        assertTrue(shot(p, 0, 85, 0));
        // A projectile with no shooter is cancelled too.
        assertTrue(shot(null, 0, 0, 0));
        p.m_6034_(40, 64, 0);
        // A direct melee source is not cancelled even from 40 blocks, and an arrow hitting the
        // player instead of a warden is not cancelled either.
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(warden(), new EntityDamageSource("player", p), 4)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, new IndirectEntityDamageSource("arrow", null, p).m_19366_(), 4)));
        // The two messages come from the two cancelled shots by p; the passing shot, the
        // shooterless one and the last two events add none.
        assertEquals(2, p.messages().size());
    }

    /**
     * Far from the 0,64,0 and 100,64,200 used elsewhere, so the wither blocks stay clear of other
     * tests.
     */
    static final BlockPos ORIGIN = new BlockPos(500, 64, 500);

    /**
     * Builds three blocks at y+2, three at y+1, one at ORIGIN and two extra blocks at 1,0,1 and
     * 2,1,0. It then spawns a wither with the given m_31510_ value and posts its join event with
     * fromDisk.
     */
    static WitherBoss wither(int invulnerable, boolean fromDisk) {
        return Host.call(() -> {
            for (int dx = -1; dx <= 1; dx++) level.m_7731_(ORIGIN.m_7918_(dx, 2, 0), Blocks.f_50312_.m_49966_(), 3);
            for (int dx = -1; dx <= 1; dx++) level.m_7731_(ORIGIN.m_7918_(dx, 1, 0), Blocks.f_50135_.m_49966_(), 3);
            level.m_7731_(ORIGIN, Blocks.f_50136_.m_49966_(), 3);
            level.m_7731_(ORIGIN.m_7918_(1, 0, 1), Blocks.f_50069_.m_49966_(), 3);
            level.m_7731_(ORIGIN.m_7918_(2, 1, 0), Blocks.f_50135_.m_49966_(), 3);
            WitherBoss w = new WitherBoss(new EntityType<>(0.9F, 3.5F), level);
            w.m_6034_(ORIGIN.m_123341_() + 0.5, ORIGIN.m_123342_(), ORIGIN.m_123343_() + 0.5);
            w.m_31510_(invulnerable);
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(w, level, fromDisk));
            // Placed only after the join event, so the fresh-wither test passes only if this cell
            // is cleared again on the following tick.
            level.m_7731_(ORIGIN.m_7918_(0, 2, 0), Blocks.f_50313_.m_49966_(), 3);
            return w;
        });
    }

    /**
     * Reads the block at an offset from ORIGIN.
     */
    static Block at(int dx, int dy, int dz) {
        return level.m_8055_(ORIGIN.m_7918_(dx, dy, dz)).m_60734_();
    }

    @Test
    void freshWitherClearsItsPatternNowAndNextTick() {
        // The level's event list is shared with earlier tests, so the count is taken relative to
        // its size here.
        int events = level.levelEvents().size();
        wither(220, false);
        Host.tick(1);
        for (int dx = -1; dx <= 1; dx++) {
            assertEquals(Blocks.f_50016_, at(dx, 2, 0));
            assertEquals(Blocks.f_50016_, at(dx, 1, 0));
        }
        assertEquals(Blocks.f_50016_, at(0, 0, 0));
        assertEquals(Blocks.f_50069_, at(1, 0, 1));
        assertEquals(Blocks.f_50135_, at(2, 1, 0));
        // Eight events, equal to the seven pattern cells plus the one placed after the join, all
        // of type 2001; the two extra blocks stay.
        assertEquals(8, level.levelEvents().size() - events);
        assertTrue(level.levelEvents().subList(events, events + 8).stream().allMatch(e -> e.type() == 2001));
    }

    @Test
    void oldOrLoadedWitherLeavesBlocks() {
        // An m_31510_ value of 0 leaves the blocks in place, and so does 220 when the wither joins
        // from disk.
        wither(0, false);
        Host.tick(1);
        assertEquals(Blocks.f_50313_, at(0, 2, 0));
        assertEquals(Blocks.f_50136_, at(0, 0, 0));
        wither(220, true);
        Host.tick(1);
        assertEquals(Blocks.f_50312_, at(1, 2, 0));
    }

    /**
     * Gives a quill a tag holding the name and a decoration, then asks the quill item for a
     * village map at 100,64,200. The tests inspect the returned map stack.
     */
    static ItemStack quillMap(String name) {
        ItemStack quill = new ItemStack(new CartographersQuillItem());
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("name", name);
        tag.m_128359_("decoration", "Deco");
        quill.m_41751_(tag);
        return ((CartographersQuillItem) quill.m_41720_()).createMap(level, new BlockPos(100, 64, 200),
                new ResourceLocation("village"), quill);
    }

    @Test
    void quillMapTakesTheQuillsName() {
        // JSON text is parsed, giving the literal text Base with no translation key.
        MutableComponent name = (MutableComponent) quillMap("{\"text\":\"Base\"}").m_41786_();
        assertEquals("Base", name.getString());
        assertNull(name.getKey());
    }

    @Test
    void quillPlainOrBrokenNameIsLiteralAndBlankLeavesTheMapUnnamed() {
        // Plain text is trimmed to Camp and a brace that fails to parse is kept as literal text.
        // An all-blank name leaves no display entry of type 10 on the map tag.
        MutableComponent camp = (MutableComponent) quillMap(" Camp ").m_41786_();
        assertEquals("Camp", camp.getString());
        assertNull(camp.getKey());
        assertEquals("{bad", quillMap("{bad").m_41786_().getString());
        assertFalse(quillMap("  ").m_41783_().m_128425_("display", 10));
    }

    @Test
    void mosquitoAndMungusNeverTurnWarpedAndMilkPrintsNothing() {
        // A fresh type bound to WARPED_TRIGGERS must still not count as a trigger for the
        // mosquito.
        EntityType<Warden> trigger = new EntityType<>(1, 1);
        EntityCrimsonMosquito.WARPED_TRIGGERS.bind(trigger);
        EntityCrimsonMosquito mosquito = new EntityCrimsonMosquito(new EntityType<>(0.5F, 0.5F), level);
        assertFalse(mosquito.isNonMungusWarpedTrigger(new Warden(trigger, level)));
        // setSick(true) is expected to leave isSick false.
        mosquito.setSick(true);
        assertFalse(mosquito.isSick());
        EntityMungus mungus = new EntityMungus(new EntityType<>(0.75F, 1.45F), level);
        // Feeding exactly WARPED_FEEDINGS times still leaves the mungus not ready.
        for (int i = 0; i < EntityMungus.WARPED_FEEDINGS; i++) mungus.feedWarpedFungus();
        assertFalse(mungus.isWarpedMoscoReady());

        ServerPlayer drinker = Host.player("Drinker");
        drinker.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 1000, 0));
        drinker.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0));
        // System.out is swapped for a buffer to show that eatMilk prints nothing. The finally
        // block puts it back even if eatMilk throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            new UselessMilk().eatMilk(drinker);
        } finally {
            System.setOut(out);
        }
        assertEquals("", printed.toString());
        // Of the two effects added, only MobEffects.f_19614_ is left afterwards.
        assertEquals(List.of(MobEffects.f_19614_), List.copyOf(drinker.m_21221_().keySet()));
    }
}
