package net.minecraft.world.level.levelgen.blending;

/** Stand-in for Minecraft 1.19.2 Blender: blending of new terrain with old chunks; the shared empty one blends nothing. */
public class Blender {
    private static final Blender EMPTY = new Blender();

    /** Test/host: a blender other than the empty one (as made for a region next to old chunks). */
    public Blender() {}

    /** empty: the shared instance */
    public static Blender m_190153_() { return EMPTY; }
}
