package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft 1.19.2 EntityDamageSource: damage dealt directly by one entity (a melee hit). */
public class EntityDamageSource extends DamageSource {
    protected final Entity f_19391_;

    public EntityDamageSource(String msgId, Entity entity) {
        super(msgId);
        this.f_19391_ = entity;
    }

    /** getEntity */
    @Override public Entity m_7639_() { return f_19391_; }

    /** getDirectEntity: the same entity */
    @Override public Entity m_7640_() { return f_19391_; }
}
