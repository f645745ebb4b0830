package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 43 EntityEvent: an event about one entity. */
public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    /** Stand-in for EntityEvent.Size: an entity's dimensions are being (re)computed; handlers may replace the new size. */
    public static class Size extends EntityEvent {
        private final net.minecraft.world.entity.EntityDimensions oldSize;
        private net.minecraft.world.entity.EntityDimensions newSize;

        public Size(Entity entity, net.minecraft.world.entity.EntityDimensions size) {
            super(entity);
            this.oldSize = size;
            this.newSize = size;
        }

        public net.minecraft.world.entity.EntityDimensions getOldSize() { return oldSize; }

        public net.minecraft.world.entity.EntityDimensions getNewSize() { return newSize; }

        public void setNewSize(net.minecraft.world.entity.EntityDimensions size) { this.newSize = size; }
    }
}
