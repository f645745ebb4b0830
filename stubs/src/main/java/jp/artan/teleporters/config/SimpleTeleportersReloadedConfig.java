package jp.artan.teleporters.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Stand-in for Simple Teleporters Reloaded SimpleTeleportersReloadedConfig: the common config values. */
public final class SimpleTeleportersReloadedConfig {
    /** Whether a teleport faces the direction saved in the crystal (default false: keep the player's yaw). */
    public static final ForgeConfigSpec.BooleanValue CONFIG_USE_DIRECTION = new ForgeConfigSpec.BooleanValue("useDirection", false);

    private SimpleTeleportersReloadedConfig() {
    }
}
