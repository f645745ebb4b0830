package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft 1.19.2 IndirectEntityDamageSource: damage from a projectile (direct) fired by an owner. */
public class IndirectEntityDamageSource extends EntityDamageSource {
    private final Entity owner;

    public IndirectEntityDamageSource(String msgId, Entity direct, Entity owner) {
        super(msgId, direct);
        this.owner = owner;
    }

    /** getEntity: the owner (shooter), may be null */
    @Override public Entity m_7639_() { return owner; }

    /** getDirectEntity: the projectile */
    @Override public Entity m_7640_() { return f_19391_; }
}
