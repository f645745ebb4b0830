/*
 * Builds a cobweb projectile for a shooter Mob at (x0, 100, 0) with prey 10 blocks further along
 * x, starting 2.5 blocks ahead of the shooter. It is added to the level through Host.call so the
 * join handling runs. Tests place blocks in front of the shooter to block the spawn spot or the
 * line to the prey. They check that the web is then moved to x0 + 1 or x0 and shot again, rising
 * 0.2 per unit of horizontal speed. Clear shots, shots without a target, and webs joining as
 * loaded are left alone.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.infamous.dungeons_mobs.entities.projectiles.CobwebProjectileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import static org.junit.jupiter.api.Assertions.*;

/** G6: a Dungeons Mobs cobweb spawned blocked or without a line to its target is re-aimed from the shooter. */
class SpiderWebAimTest {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        Host.start();
        level = Host.server().m_129783_();
    }

    /**
     * The prey is set as the spider's target only when target is true.
     */
    static CobwebProjectileEntity web(int x0, boolean target) {
        Mob spider = new Mob(new EntityType<Mob>(1.4F, 1.2F), level);
        spider.m_6034_(x0, 100, 0);
        LivingEntity prey = new LivingEntity(level);
        prey.m_6034_(x0 + 10, 100, 0);
        if (target) spider.m_6710_(prey);
        CobwebProjectileEntity web = new CobwebProjectileEntity(new EntityType<>(0.25F, 0.25F), level);
        web.m_6034_(x0 + 2.5, 100.5, 0.5);
        web.m_5602_(spider);
        return web;
    }

    static CobwebProjectileEntity fire(int x0, boolean target) {
        CobwebProjectileEntity web = web(x0, target);
        Host.call(() -> level.m_7967_(web));
        return web;
    }

    /**
     * Checks that the web sits at (x, 100.6, 0) within 1e-9 and that its motion rises 0.2 per unit
     * of horizontal speed. For example, motion (1, 0.2, 0) passes.
     */
    static void assertReaimedFrom(CobwebProjectileEntity web, double x) {
        assertEquals(0, web.m_20182_().m_82557_(new Vec3(x, 100.6, 0)), 1e-9);
        Vec3 m = web.m_20184_();
        assertEquals(0.2, m.f_82480_ / Math.hypot(m.f_82479_, m.f_82481_), 1e-6);
    }

    @Test
    void blockedWebIsMovedInFrontOfTheShooterAndShotAgain() {
        // A block at x0 + 2 occupies the web's spawn spot, so the web is moved to x0 + 1 and shot
        // along +x toward the prey, with more than 0.9 of x motion.
        level.m_7731_(new BlockPos(7002, 100, 0), Blocks.f_50069_.m_49966_(), 3);
        CobwebProjectileEntity web = fire(7000, true);
        assertReaimedFrom(web, 7001);
        assertTrue(web.m_20184_().f_82479_ > 0.9);
    }

    @Test
    void clearShotsStayWhileWallsOrABlockedFrontChangeTheShot() {
        // With a clear spot and a clear line, the web keeps its spawn position and zero motion;
        // without a target it also keeps zero motion.
        CobwebProjectileEntity clear = fire(7100, true);
        assertEquals(new Vec3(7102.5, 100.5, 0.5).toString(), clear.m_20182_().toString());
        assertEquals(Vec3.f_82478_, clear.m_20184_());
        assertEquals(Vec3.f_82478_, fire(7150, false).m_20184_());

        // A block at x0 + 6 cuts the line to the prey at x0 + 10 while the spawn spot stays clear,
        // and this also moves the web to x0 + 1.
        level.m_7731_(new BlockPos(7206, 100, 0), Blocks.f_50069_.m_49966_(), 3);
        CobwebProjectileEntity walled = fire(7200, true);
        assertEquals(7201.0, walled.m_20185_(), 1e-6);

        // With x0 + 1 blocked as well, the front spot is unusable, so the web is re-aimed from the
        // shooter's own x.
        level.m_7731_(new BlockPos(7302, 100, 0), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(new BlockPos(7301, 100, 0), Blocks.f_50069_.m_49966_(), 3);
        assertReaimedFrom(fire(7300, true), 7300);

        // A web whose join event carries the loaded-from-disk flag is not re-aimed, even in this
        // blocked layout.
        CobwebProjectileEntity loaded = web(7300, true);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(loaded, level, true));
        assertEquals(Vec3.f_82478_, loaded.m_20184_());
    }
}
