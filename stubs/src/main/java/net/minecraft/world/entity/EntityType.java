package net.minecraft.world.entity;

import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft 1.19.2 EntityType: an entity kind with its box size; its id lives in ForgeRegistries.ENTITY_TYPES. */
public class EntityType<T extends Entity> {
    private final float width;
    private final float height;
    private final EntityFactory<T> factory;

    public EntityType(float width, float height) {
        this(null, width, height);
    }

    /** A type whose create(level) builds entities through {@code factory}. */
    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** Stand-in for EntityType.EntityFactory: builds one entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, net.minecraft.world.level.Level level);
    }

    /** byString: the type registered under that id in ForgeRegistries.ENTITY_TYPES */
    public static java.util.Optional<EntityType<?>> m_20632_(String id) {
        net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.m_135820_(id);
        if (rl == null) return java.util.Optional.empty();
        return java.util.Optional.ofNullable(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(rl));
    }

    /** create(level): a new entity of this type, or null for a type that cannot be built */
    public T m_20615_(net.minecraft.world.level.Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** getWidth */
    public float m_20678_() { return width; }

    /** getHeight */
    public float m_20679_() { return height; }

    /** is(TagKey): this type is bound to that tag */
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(this); }

    @Override public String toString() {
        return "EntityType{" + net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this) + "}";
    }
}
