package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/** Stand-in for Minecraft 1.19.2 Property: a named block state property with its possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /** getPossibleValues */
    public abstract Collection<T> m_6908_();

    @Override public String toString() { return name; }
}
