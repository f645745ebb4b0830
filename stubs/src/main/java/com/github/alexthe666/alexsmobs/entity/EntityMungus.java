package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Stand-in for Alex's Mobs EntityMungus: ready to turn a nearby crimson mosquito into a Warped Mosco once fed enough warped fungus. */
public class EntityMungus extends PathfinderMob {
    /** Warped fungus feedings needed before a Warped Mosco can be made. */
    public static final int WARPED_FEEDINGS = 3;

    private int warpedFed;

    public EntityMungus(EntityType<? extends EntityMungus> type, Level level) {
        super(type, level);
    }

    /** Feeds one warped fungus. */
    public void feedWarpedFungus() { warpedFed++; }

    public boolean isWarpedMoscoReady() { return warpedFed >= WARPED_FEEDINGS; }
}
