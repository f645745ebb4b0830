package net.minecraft.world.phys;

/** Stand-in for Minecraft 1.19.2 HitResult: what a ray hit (type) and where (location). */
public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    /** getType */
    public abstract Type m_6662_();
}
