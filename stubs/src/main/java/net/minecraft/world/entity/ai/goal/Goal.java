package net.minecraft.world.entity.ai.goal;

/** Stand-in for Minecraft 1.19.2 Goal: one AI behaviour of a mob. */
public abstract class Goal {
    /** canUse */
    public abstract boolean m_8036_();

    /** tick */
    public void m_8037_() {
    }
}
