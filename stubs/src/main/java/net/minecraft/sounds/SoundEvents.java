package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.19.2 SoundEvents: the vanilla sounds the mod plays. */
public final class SoundEvents {
    /** ENDERMAN_TELEPORT */
    public static final SoundEvent f_11852_ = new SoundEvent(new ResourceLocation("entity.enderman.teleport"));

    private SoundEvents() {
    }
}
