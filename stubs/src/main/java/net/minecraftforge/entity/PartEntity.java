package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

/** Stand-in for Forge 43 PartEntity: one part of a multipart mob (e.g. a dragon segment), pointing at its parent. */
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    public PartEntity(T parent) {
        super(parent.m_6095_(), parent.f_19853_);
        this.parent = parent;
    }

    public T getParent() { return parent; }
}
