package net.minecraft.world.phys.shapes;

/** Stand-in for Minecraft 1.19.2 CollisionContext: who asks for a shape (opaque here). */
public interface CollisionContext {
    /** empty: the context of no entity */
    static CollisionContext m_82749_() {
        return new CollisionContext() {};
    }
}
