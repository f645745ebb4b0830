package net.minecraft.world.level.material;

/** Stand-in for Minecraft 1.19.2 FluidState: the fluid in a block state (empty for non-liquid blocks). */
public class FluidState {
    /** The state of "no fluid". */
    public static final FluidState EMPTY = new FluidState(true);

    private final boolean empty;

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_76178_() { return empty; }
}
