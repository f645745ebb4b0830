package ca.lukegrahamlandry.mimic.goals;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Stand-in for Mimic MimicChaseGoal: while the mimic has a target it asks its navigation for a path to it every tick. */
public class MimicChaseGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;

    public MimicChaseGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }

    /** canUse: the mimic has a target */
    @Override
    public boolean m_8036_() { return mob.m_5448_() != null; }

    /** tick: re-path to the target */
    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target != null) {
            mob.m_21573_().m_5624_(target, speed);
        }
    }
}
