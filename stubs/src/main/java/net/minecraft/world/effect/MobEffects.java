package net.minecraft.world.effect;

/** Stand-in for Minecraft 1.19.2 MobEffects: the vanilla effect constants the mod uses. */
public final class MobEffects {
    private MobEffects() {
    }

    /** REGENERATION */
    public static final MobEffect f_19605_ = new MobEffect("minecraft:regeneration");
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance");
    /** FIRE_RESISTANCE */
    public static final MobEffect f_19607_ = new MobEffect("minecraft:fire_resistance");
    /** WATER_BREATHING */
    public static final MobEffect f_19608_ = new MobEffect("minecraft:water_breathing");
    /** SATURATION */
    public static final MobEffect f_19618_ = new MobEffect("minecraft:saturation");
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect("minecraft:poison");
}
