package net.minecraft.world.effect;

/** Stand-in for Minecraft 1.19.2 MobEffectInstance: one applied effect with duration and amplifier. */
public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }

    /** getDuration */
    public int m_19557_() { return duration; }

    /** getAmplifier */
    public int m_19564_() { return amplifier; }

    /**
     * Always prints amplifier plus one (0 gives x1); the game's toString omits it at amplifier 0.
     */
    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", duration " + duration; }
}
