package software.bernie.geckolib3.core.event.predicate;

/** Stand-in for GeckoLib 3 AnimationEvent: one animation frame of an animatable (partial tick and animation clock). */
public class AnimationEvent<T> {
    private final T animatable;
    private final float partialTick;
    /** The clock the animation controllers read, in ticks (set by the model). */
    public double animationTick;

    public AnimationEvent(T animatable, float partialTick) {
        this.animatable = animatable;
        this.partialTick = partialTick;
    }

    public T getAnimatable() { return animatable; }

    public float getPartialTick() { return partialTick; }
}
