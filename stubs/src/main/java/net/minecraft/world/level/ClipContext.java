package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft 1.19.2 ClipContext: a ray from one point to another, with the block and fluid modes. */
public class ClipContext {
    /** Which block shape the ray tests: COLLIDER is the collision shape. */
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    /** Which fluids stop the ray. */
    public enum Fluid { NONE, SOURCE_ONLY, ANY }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /** getFrom */
    public Vec3 m_45702_() { return from; }

    /** getTo */
    public Vec3 m_45693_() { return to; }

    public Block blockMode() { return block; }

    public Fluid fluidMode() { return fluid; }

    public Entity entity() { return entity; }
}
