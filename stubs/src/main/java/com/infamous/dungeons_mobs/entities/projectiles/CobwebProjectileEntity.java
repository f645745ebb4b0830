package com.infamous.dungeons_mobs.entities.projectiles;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/** Stand-in for Dungeons Mobs CobwebProjectileEntity: the web a spider-like mob shoots (a plain projectile). */
public class CobwebProjectileEntity extends Projectile {
    public CobwebProjectileEntity(EntityType<? extends CobwebProjectileEntity> type, Level level) {
        super(type, level);
    }
}
