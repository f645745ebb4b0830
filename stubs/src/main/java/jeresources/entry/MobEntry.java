package jeresources.entry;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Just Enough Resources MobEntry: one mob page's entity (its drops are not modelled). */
public class MobEntry {
    private final LivingEntity entity;

    public MobEntry(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() { return entity; }
}
