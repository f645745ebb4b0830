package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.19.2 EntityDimensions: an entity's box width/height and whether it ignores scaling. */
public class EntityDimensions {
    /** width */
    public final float f_20377_;
    /** height */
    public final float f_20378_;
    /** fixed */
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /** scalable(width, height) */
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); }

    /** fixed(width, height) */
    public static EntityDimensions m_20398_(float width, float height) { return new EntityDimensions(width, height, true); }

    @Override public boolean equals(Object o) {
        return o instanceof EntityDimensions d && d.f_20377_ == f_20377_ && d.f_20378_ == f_20378_ && d.f_20379_ == f_20379_;
    }

    @Override public int hashCode() { return java.util.Objects.hash(f_20377_, f_20378_, f_20379_); }

    @Override public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
