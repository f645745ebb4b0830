package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft 1.19.2 DamageSource: a kind of damage (msgId) with its flags; no entity by itself. */
public class DamageSource {
    /** msgId */
    public final String f_19326_;
    private boolean projectile;

    public DamageSource(String msgId) {
        this.f_19326_ = msgId;
    }

    /** getEntity: the entity responsible (the shooter for a projectile), or null */
    public Entity m_7639_() { return null; }

    /** getDirectEntity: the entity that dealt the hit (the projectile itself), or null */
    public Entity m_7640_() { return null; }

    /** isProjectile */
    public boolean m_19360_() { return projectile; }

    /** setProjectile */
    public DamageSource m_19366_() {
        projectile = true;
        return this;
    }

    @Override public String toString() { return "DamageSource (" + f_19326_ + ")"; }
}
