package com.dradezo.bteoptimizationfixes.compat.structuremobs;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives targets hurt by a cave spider carrying {@link #TAG} a level II status effect:
 * 10 seconds on Normal, 15 seconds on Hard, nothing on other difficulties.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VenomousSpiders {

    /** Entity tag that marks a venomous cave spider. */
    public static final String TAG = "ej_venomous";

    private VenomousSpiders() {
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Anything other than a CaveSpider carrying TAG in m_19880_() leaves the event alone.
        if (!(event.getSource().m_7640_() instanceof CaveSpider spider)
                || !spider.m_19880_().contains(TAG)) {
            return;
        }
        LivingEntity target = event.getEntity();
        if (target.f_19853_.m_5776_()) {
            return;
        }
        // Difficulties other than NORMAL and HARD fall to 0, and no effect is applied.
        int seconds = switch (target.f_19853_.m_46791_()) {
            case NORMAL -> 10;
            case HARD -> 15;
            default -> 0;
        };
        if (seconds > 0) {
            // Duration is in ticks at 20 per second: 10 s gives 200, 15 s gives 300. Amplifier 1
            // is level II.
            target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, seconds * 20, 1), spider);
        }
    }
}
