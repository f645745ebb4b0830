package com.alexander.mutantmore.entities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in for Mutant More MutationCloud: a lingering cloud (an entity with a radius) that mutates mobs standing in it. */
public class MutationCloud extends Entity {
    private float radius = 3.0F;

    public MutationCloud(EntityType<? extends MutationCloud> type, Level level) {
        super(type, level);
    }

    public float getRadius() { return radius; }

    public void setRadius(float radius) { this.radius = radius; }

    /** Whether a point is inside the cloud: within the radius horizontally and at most 2 blocks above or below it. */
    public boolean contains(double x, double y, double z) {
        double dx = x - m_20185_(), dz = z - m_20189_();
        return dx * dx + dz * dz <= radius * radius && Math.abs(y - m_20186_()) <= 2.0;
    }
}
