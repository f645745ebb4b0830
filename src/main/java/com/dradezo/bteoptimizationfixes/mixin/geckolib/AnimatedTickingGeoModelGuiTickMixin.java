package com.dradezo.bteoptimizationfixes.mixin.geckolib;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import software.bernie.geckolib3.core.IAnimationTickable;

/**
 * Geckolib's {@code AnimatedTickingGeoModel.setCustomAnimations} animates from the entity's {@code tickTimer()}.
 * For entities that are not added to a world (for example ones only rendered in a GUI) this uses the client world's
 * game time instead. World-added entities and calls without a client world keep the original timer.
 */
@Pseudo
@Mixin(targets = "software.bernie.geckolib3.model.AnimatedTickingGeoModel", remap = false)
public abstract class AnimatedTickingGeoModelGuiTickMixin {

    /**
     * require = 0 lets the game load without failing when the tickTimer() call is not found.
     */
    @Redirect(
            method = "setCustomAnimations(Lsoftware/bernie/geckolib3/core/IAnimatable;ILsoftware/bernie/geckolib3/core/event/predicate/AnimationEvent;)V",
            at = @At(value = "INVOKE", target = "Lsoftware/bernie/geckolib3/core/IAnimationTickable;tickTimer()I", remap = false),
            remap = false,
            require = 0
    )
    private int bteopt$animationClock(IAnimationTickable animatedEntity) {
        // Only Entity instances can be tested for world membership. Other animatables keep their
        // own timer.
        if (animatedEntity instanceof Entity entity && !entity.isAddedToWorld()) {
            Minecraft minecraft = Minecraft.m_91087_();
            // With no client world loaded, the entity's own timer is used.
            if (minecraft.f_91073_ != null) {
                // Game time is a long. The cast to int wraps once it passes Integer.MAX_VALUE
                // ticks.
                return (int) minecraft.f_91073_.m_46467_();
            }
        }
        return animatedEntity.tickTimer();
    }
}
