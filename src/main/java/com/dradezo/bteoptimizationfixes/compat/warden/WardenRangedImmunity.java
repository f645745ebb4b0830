package com.dradezo.bteoptimizationfixes.compat.warden;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Block projectile damage to the Warden unless the shooter is within its own sonic-boom range.
 *
 * <p>Shooters within 15 blocks horizontally and 20 blocks vertically still hit. Otherwise the
 * attack is cancelled and a shooting player gets an action-bar message.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WardenRangedImmunity {
    private static final double MAX_HORIZONTAL = 15.0;
    private static final double MAX_VERTICAL = 20.0;

    private WardenRangedImmunity() {}

    /**
     * High priority cancels the attack before normal-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Warden w)) return;
        DamageSource source = event.getSource();
        // Sources failing this check are never cancelled.
        if (!source.m_19360_()) return;
        Entity shooter = source.m_7639_();
        // A source with no shooter is always cancelled, since there is no range to test.
        if (shooter != null && inSonicBoomRange(w, shooter)) return; // close-range shots still hit

        event.setCanceled(true);
        if (shooter instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237115_("bte_optimization_fixes.warden.ranged_immune"), true);
        }
    }

    private static boolean inSonicBoomRange(Warden warden, Entity target) {
        double dx = target.m_20185_() - warden.m_20185_();
        double dz = target.m_20189_() - warden.m_20189_();
        double dy = target.m_20186_() - warden.m_20186_();
        // Horizontal reach is a circle of radius 15, compared squared. For example, dx 9 and dz 12
        // give 225, which is exactly in range. Vertical reach is a separate ±20 band, so the zone
        // is a cylinder.
        return dx * dx + dz * dz <= MAX_HORIZONTAL * MAX_HORIZONTAL
                && Math.abs(dy) <= MAX_VERTICAL;
    }
}
