package com.dradezo.bteoptimizationfixes.mixin.mimic;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mimic's chase goal asks for a new path every tick. This throttles re-pathing to once every
 * 10 ticks while the navigator is still following its current path.
 *
 * <p>@Pseudo so the mixin is skipped on servers without Mimic installed.
 */
@Pseudo
@Mixin(targets = "ca.lukegrahamlandry.mimic.goals.MimicChaseGoal", remap = false)
public abstract class MimicChaseRepathMixin {

    @Unique
    private static final int bteopt$REPATH_TICKS = 10;

    /**
     * Starts at 0, so the first call always re-paths.
     */
    @Unique private int bteopt$repathCooldown;

    /**
     * Skips the moveTo call while the cooldown runs and the current path is not done.
     */
    @Redirect(
            method = "m_8037_",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;m_5624_(Lnet/minecraft/world/entity/Entity;D)Z",
                    remap = false),
            remap = false,
            require = 0
    )
    private boolean bteopt$throttledMoveTo(PathNavigation navigation, Entity target, double speed) {
        // The decrement runs before the check, so after a re-path moveTo is skipped for 9 calls
        // and runs on the 10th, or sooner once the navigator reports its path done.
        if (this.bteopt$repathCooldown > 0) {
            this.bteopt$repathCooldown--;
        }
        if (this.bteopt$repathCooldown > 0 && !navigation.m_26571_()) {
            // Reports success without asking for a new path, so the current path keeps being
            // followed.
            return true;
        }

        this.bteopt$repathCooldown = bteopt$REPATH_TICKS;
        return navigation.m_5624_(target, speed);
    }
}
