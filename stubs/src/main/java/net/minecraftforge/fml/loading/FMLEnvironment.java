package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Stand-in for Forge 43 FMLEnvironment: the physical side. CLIENT by default, DEDICATED_SERVER when the system
 * property stubhost.side is SERVER (the same property names the Mixin side); a test may also set it.
 */
public final class FMLEnvironment {
    public static Dist dist = "SERVER".equals(System.getProperty("stubhost.side")) ? Dist.DEDICATED_SERVER : Dist.CLIENT;

    private FMLEnvironment() {}
}
