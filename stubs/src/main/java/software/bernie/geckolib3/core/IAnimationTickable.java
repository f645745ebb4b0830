package software.bernie.geckolib3.core;

/** Stand-in for GeckoLib 3 IAnimationTickable: an animatable that counts its own ticks. */
public interface IAnimationTickable {
    /** The animatable's own tick counter (an entity's tickCount). */
    int tickTimer();
}
