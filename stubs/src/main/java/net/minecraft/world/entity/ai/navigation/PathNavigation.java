package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft 1.19.2 PathNavigation: a mob's current path, here a straight line to a target point. */
public abstract class PathNavigation {
    /** mob */
    protected final Mob f_26494_;
    /** level */
    protected final Level f_26495_;
    private Vec3 target;
    private double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo(entity, speed): a new path to the entity's current position */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null) return false;
        this.target = entity.m_20182_();
        this.speedModifier = speed;
        return true;
    }

    /** isDone: no path, or the mob is within one block of its end */
    public boolean m_26571_() {
        return target == null || f_26494_.m_20182_().m_82557_(target) < 1.0;
    }
}
