package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft 1.19.2 Attributes: the vanilla entity attributes. */
public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new RangedAttribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D);
}
