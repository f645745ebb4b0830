/*
 * Server-side handler that corrects newly spawned cobweb projectiles fired by a mob that has a
 * live target. It tests the web's current spawn point with isFree (the web's box moved to that
 * point) and hasClearPath (a block ray to the target's aim point). If both pass, the shot is
 * untouched; otherwise the web is moved in front of the shooter, or to its center, and fired again
 * from there.
 */
package com.dradezo.bteoptimizationfixes.compat.dungeonsmobs;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Re-aims Dungeons Mobs' CobwebProjectileEntity when fired by a mob: if its spawn
 * point is obstructed or has no clear line to the target, the web is moved just
 * in front of the shooter (or to its center if that spot is blocked too) and
 * shot again towards the target.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiderWebAim {

    private static final String COBWEB_PROJECTILE =
        "com.infamous.dungeons_mobs.entities.projectiles.CobwebProjectileEntity";

    private SpiderWebAim() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only newly created entities are handled, not ones restored from disk.
        if (event.loadedFromDisk()) {
            return;
        }
        Level level = event.getLevel();
        if (level.m_5776_()) {
            return;
        }
        Entity entity = event.getEntity();
        // Matching the exact class name needs no compile-time reference to dungeons_mobs;
        // subclasses of the web do not match.
        if (!(entity instanceof Projectile web) || !COBWEB_PROJECTILE.equals(entity.getClass().getName())) {
            return;
        }
        if (!(web.m_37282_() instanceof Mob shooter)) {
            return;
        }
        LivingEntity target = shooter.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        Vec3 aimPoint = new Vec3(target.m_20185_(), target.m_20227_(0.3333333333333333), target.m_20189_());
        Vec3 spawn = web.m_20182_();
        if (isFree(level, web, spawn) && hasClearPath(level, web, spawn, aimPoint)) {
            return; // spawn point is already fine, leave the shot as it is
        }

        Vec3 center = new Vec3(shooter.m_20185_(), shooter.m_20227_(0.5), shooter.m_20189_());
        Vec3 dir = aimPoint.m_82546_(center);
        // A near-zero direction gives no usable facing to move along, so the original shot is
        // kept.
        if (dir.m_82556_() < 1.0E-4) {
            return;
        }
        // The spot is half the shooter's width plus 0.3 out from its center towards the aim point;
        // a shooter 1.4 wide puts it 0.7 + 0.3 = 1.0 block out.
        Vec3 front = center.m_82549_(dir.m_82541_().m_82490_(shooter.m_20205_() * 0.5 + 0.3));
        // The center fallback is not tested for free space.
        Vec3 newSpawn = isFree(level, web, front) ? front : center;
        web.m_6034_(newSpawn.f_82479_, newSpawn.f_82480_, newSpawn.f_82481_);

        double dx = target.m_20185_() - newSpawn.f_82479_;
        double dy = target.m_20227_(0.3333333333333333) - newSpawn.f_82480_;
        double dz = target.m_20189_() - newSpawn.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Aims above the target by 0.2 per block of horizontal distance, so a target 10 blocks
        // away and level with the spawn gets dy = 2.0.
        web.m_6686_(dx, dy + horizontal * 0.2, dz, 1.0f, 5.0f);
    }

    private static boolean isFree(Level level, Entity web, Vec3 pos) {
        // Shifts the web's current box by the offset from its position to pos, so the test uses
        // the web's real size at the new spot.
        AABB box = web.m_20191_().m_82383_(pos.m_82546_(web.m_20182_()));
        return level.m_45756_(web, box);
    }

    private static boolean hasClearPath(Level level, Entity web, Vec3 from, Vec3 to) {
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, web));
        return hit.m_6662_() == HitResult.Type.MISS;
    }
}
