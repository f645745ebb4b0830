package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft 1.19.2 DensityFunction: a terrain value computed at a block position. */
public interface DensityFunction {
    /** compute(context) */
    double m_207386_(DensityFunction.FunctionContext context);

    /** Stand-in for DensityFunction.FunctionContext: the block position a function is computed at. */
    interface FunctionContext {
        /** blockX */
        int m_207115_();

        /** blockY */
        int m_207114_();

        /** blockZ */
        int m_207113_();
    }

    /** Stand-in for DensityFunction.SinglePointContext: one fixed position. */
    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
        @Override public int m_207115_() { return blockX; }

        @Override public int m_207114_() { return blockY; }

        @Override public int m_207113_() { return blockZ; }
    }
}
