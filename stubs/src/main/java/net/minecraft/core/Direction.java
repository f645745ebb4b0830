package net.minecraft.core;

/** Stand-in for Minecraft 1.19.2 Direction: the six axis directions with their unit steps. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getAxis */
    public Direction.Axis m_122434_() {
        return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z;
    }

    /** Stand-in for Direction.Axis: the three axes. */
    public enum Axis {
        X, Y, Z
    }

    /** getStepX */
    public int m_122429_() { return dx; }

    /** getStepY */
    public int m_122430_() { return dy; }

    /** getStepZ */
    public int m_122431_() { return dz; }
}
