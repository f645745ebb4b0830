package software.bernie.geckolib3.model;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.IAnimationTickable;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/**
 * Stand-in for GeckoLib 3 AnimatedTickingGeoModel: a model whose animation clock is the animatable's own tick
 * timer plus the partial tick.
 */
public class AnimatedTickingGeoModel<T extends IAnimatable & IAnimationTickable> {
    private double seekTime;

    /** Sets the frame's animation clock from {@code animatable.tickTimer()} (the call the GUI-tick mixin redirects). */
    @SuppressWarnings("rawtypes")
    public void setCustomAnimations(T animatable, int instanceId, AnimationEvent animationEvent) {
        seekTime = animatable.tickTimer() + animationEvent.getPartialTick();
        animationEvent.animationTick = seekTime;
    }

    /** The clock of the last frame set up. */
    public double getSeekTime() { return seekTime; }
}
