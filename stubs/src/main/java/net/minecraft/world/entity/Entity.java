package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft 1.19.2 Entity: its level, position, rotation and scoreboard tags. */
public class Entity {
    /** level */
    public Level f_19853_;
    private double x, y, z;
    private float yRot, xRot;
    private final Set<String> tags = new HashSet<>();
    /** tickCount */
    public int f_19797_;
    private boolean removed;

    public Entity(Level level) {
        this.f_19853_ = level;
    }

    private EntityType<?> type;
    private float bbWidth = 0.6F;
    private float bbHeight = 1.8F;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean addedToWorld;

    /** An entity of {@code type}; its box size comes from the type, as changed by EntityEvent.Size handlers. */
    public Entity(EntityType<?> type, Level level) {
        this(level);
        this.type = type;
        if (type != null) {
            net.minecraftforge.event.entity.EntityEvent.Size size = new net.minecraftforge.event.entity.EntityEvent.Size(
                    this, EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_()));
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(size);
            this.bbWidth = size.getNewSize().f_20377_;
            this.bbHeight = size.getNewSize().f_20378_;
        }
    }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** getBbWidth */
    public float m_20205_() { return bbWidth; }

    /** getBbHeight */
    public float m_20206_() { return bbHeight; }

    /** getY(scale): the height at that fraction of the box (0 = feet, 1 = top) */
    public double m_20227_(double scale) { return m_20186_() + bbHeight * scale; }

    /** getBoundingBox: the box of width x height standing on the position */
    public net.minecraft.world.phys.AABB m_20191_() {
        double half = bbWidth / 2.0;
        return new net.minecraft.world.phys.AABB(m_20185_() - half, m_20186_(), m_20189_() - half,
                m_20185_() + half, m_20186_() + bbHeight, m_20189_() + half);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    /** isAlive: not removed */
    public boolean m_6084_() { return !m_213877_(); }

    /** Forge isAddedToWorld: true between onAddedToWorld and onRemovedFromWorld */
    public final boolean isAddedToWorld() { return addedToWorld; }

    /** Forge onAddedToWorld: called when the level starts tracking the entity */
    public void onAddedToWorld() { addedToWorld = true; }

    /** Forge onRemovedFromWorld: called when the level stops tracking the entity */
    public void onRemovedFromWorld() { addedToWorld = false; }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** blockPosition: the block holding this entity's feet */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getYRot */
    public float m_146908_() { return yRot; }

    /** getXRot */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float value) { yRot = value; }

    /** setXRot */
    public void m_146926_(float value) { xRot = value; }

    /** getTags: the scoreboard tags (mutable) */
    public Set<String> m_19880_() { return tags; }

    /** addTag */
    public boolean m_20049_(String tag) { return tags.add(tag); }

    /** getSoundSource */
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** getBlockX */
    public int m_146903_() { return (int) Math.floor(x); }

    /** getBlockZ */
    public int m_146907_() { return (int) Math.floor(z); }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** isRemoved */
    public boolean m_213877_() { return removed; }

    /** discard: marks the entity removed; its level stops listing it (EntityLeaveLevelEvent) */
    public void m_146870_() {
        if (removed) return;
        removed = true;
        if (f_19853_ != null) f_19853_.entityRemoved(this);
    }

    /** sendSystemMessage: plain entities ignore chat */
    public void m_213846_(Component message) {
    }

    private java.util.UUID uuid = java.util.UUID.randomUUID();
    /** random */
    protected final net.minecraft.util.RandomSource f_19796_ = net.minecraft.util.RandomSource.m_216327_();

    /** getUUID */
    public java.util.UUID m_20148_() { return uuid; }

    /** getRandom */
    public net.minecraft.util.RandomSource m_217043_() { return f_19796_; }
}
