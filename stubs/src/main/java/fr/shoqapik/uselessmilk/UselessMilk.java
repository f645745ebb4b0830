package fr.shoqapik.uselessmilk;

import java.util.ArrayList;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Useless Milk UselessMilk: drinking milk only clears short effects; longer ones stay, and their remaining ticks are printed. */
public class UselessMilk {
    /** Effects with at most this many ticks left are cleared by milk. */
    public static final int MAX_CLEARED_TICKS = 600;

    public UselessMilk() {
    }

    /** What drinking milk does to {@code entity}. */
    public void eatMilk(LivingEntity entity) {
        for (MobEffectInstance effect : new ArrayList<>(entity.m_21221_().values())) {
            if (effect.m_19557_() <= MAX_CLEARED_TICKS) {
                entity.m_21195_(effect.m_19544_());
            } else {
                System.out.println(effect.m_19557_());
            }
        }
    }
}
