package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Stand-in for Minecraft 1.19.2 LootContextParamSets: the vanilla parameter sets. */
public class LootContextParamSets {
    /** CHEST: requires ORIGIN, allows THIS_ENTITY */
    public static final LootContextParamSet f_81411_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81460_), Set.of(LootContextParams.f_81455_));
}
