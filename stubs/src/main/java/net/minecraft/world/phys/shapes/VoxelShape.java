package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft 1.19.2 VoxelShape: a block-local shape made of boxes. */
public class VoxelShape {
    private final java.util.List<AABB> boxes;

    public VoxelShape(java.util.List<AABB> boxes) {
        this.boxes = java.util.List.copyOf(boxes);
    }

    /** toAabbs */
    public java.util.List<AABB> m_83299_() { return boxes; }
}
