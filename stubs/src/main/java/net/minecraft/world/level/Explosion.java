package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft 1.19.2 Explosion: its centre, radius, source and the positions it will destroy. */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** getToBlow: the mutable list of positions the explosion destroys */
    public List<BlockPos> m_46081_() { return toBlow; }

    public Entity source() { return source; }

    public double x() { return x; }

    public double y() { return y; }

    public double z() { return z; }

    public float radius() { return radius; }
}
