package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft 1.19.2 CollisionContext: who asks for a shape (opaque here). */
public interface CollisionContext {
}
