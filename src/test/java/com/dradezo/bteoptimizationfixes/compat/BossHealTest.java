/*
 * Checks that the boss-heal handler brings the killer back up to 100 when a server player dies, by
 * posting LivingDeathEvent on the global Forge bus and reading m_21223_ on the killer afterwards.
 * A mob counts as a boss when it carries a boss bar, when its type is bound to
 * BossHealOnPlayerKill.BOSSES, or when its type is registered with BetterBossBars. The killer is
 * reached through the damage source's entity, through the victim after m_6703_ when the source
 * names no entity, or through a part entity's parent.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.dradezo.bteoptimizationfixes.compat.boss.BossHealOnPlayerKill;
import com.gmail.picono435.betterbossbars.BetterBossBars;
import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.EntityDamageSource;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** G2: a boss that kills a server player is healed to full. */
class BossHealTest {
    /**
     * Carries a ServerBossEvent field so that a boss can be recognised by having a bar alone: its
     * type is neither bound nor registered in the tests that use it.
     */
    static class BarBoss extends Mob {
        final ServerBossEvent bar = new ServerBossEvent(Component.m_237113_("Boss"));

        BarBoss(EntityType<? extends Mob> type, Level level) { super(type, level); }
    }

    /**
     * Shared by every test; start fills it once from the Host server.
     */
    static ServerLevel level;

    @BeforeAll
    static void start() {
        Host.start();
        level = Host.server().m_129783_();
    }

    /**
     * Returns the same mob at max health 100 with m_21153_ set to 10, so the assertions read 100
     * as healed and 10 as untouched.
     */
    static <T extends Mob> T wounded(T mob) {
        mob.setMaxHealth(100.0F);
        mob.m_21153_(10.0F);
        return mob;
    }

    static Mob mob() { return wounded(new Mob(new EntityType<Mob>(1.0F, 2.0F), level)); }

    /**
     * The cancelled flag is set before posting, so listeners see a death that another listener
     * already cancelled. Forge posts synchronously, so the assertions can read the result straight
     * after this returns.
     */
    static void kill(ServerPlayer victim, DamageSource source, boolean cancelled) {
        LivingDeathEvent event = new LivingDeathEvent(victim, source);
        event.setCanceled(cancelled);
        MinecraftForge.EVENT_BUS.post(event);
    }

    @Test
    void bossWithBossBarIsHealedWhenItKillsAPlayer() {
        BarBoss boss = wounded(new BarBoss(new EntityType<BarBoss>(1.0F, 2.0F), level));
        kill(Host.player("Victim"), new EntityDamageSource("mob", boss), false);
        assertEquals(100.0F, boss.m_21223_());
    }

    @Test
    void bossesByTagOrBetterBossBarsCountThroughKillCreditAndParts() {
        // Each call to mob builds a new EntityType, so binding tagged's type and listing listed's
        // type keep the two cases apart.
        Mob tagged = mob(), listed = mob();
        BossHealOnPlayerKill.BOSSES.bind(tagged.m_6095_());
        BetterBossBars.addBoss(listed.m_6095_(), "PROGRESS");
        ServerPlayer victim = Host.player("Faller");
        victim.m_6703_(tagged);
        // A fall source names no entity, so the only route to tagged is the m_6703_ link set on
        // the victim just above.
        kill(victim, new DamageSource("fall"), false);
        assertEquals(100.0F, tagged.m_21223_());
        // The arrow's direct entity is a part of listed and its shooter is null, so listed is
        // healed only if the part is resolved to its parent.
        PartEntity<Mob> part = new PartEntity<>(listed) {};
        kill(Host.player("Shot"), new IndirectEntityDamageSource("arrow", part, null), false);
        assertEquals(100.0F, listed.m_21223_());
    }

    @Test
    void fakePlayersOtherKillersAndCancelledDeathsChangeNothing() {
        BarBoss boss = wounded(new BarBoss(new EntityType<BarBoss>(1.0F, 2.0F), level));
        // A FakePlayer victim must not count as a player kill.
        kill(new FakePlayer(level, new GameProfile(UUID.randomUUID(), "[Miner]")), new EntityDamageSource("mob", boss), false);
        // A cancelled death must not heal either; one assertion below covers both boss cases.
        kill(Host.player("Lucky"), new EntityDamageSource("mob", boss), true);
        assertEquals(10.0F, boss.m_21223_());
        // A plain Mob with no bar, tag or BetterBossBars entry is not healed even after killing a
        // real player.
        Mob zombie = mob();
        kill(Host.player("Walker"), new EntityDamageSource("mob", zombie), false);
        assertEquals(10.0F, zombie.m_21223_());
    }
}
