package ca.lukegrahamlandry.mimic.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Stand-in for Mimic MimicEntity: the chest monster. */
public class MimicEntity extends PathfinderMob {
    public MimicEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
