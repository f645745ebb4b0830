package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

/** Stand-in for Minecraft 1.19.2 LiquidBlock: a block made of a fluid (water, lava); its states hold that fluid. */
public class LiquidBlock extends Block {
    private final FluidState fluid = new FluidState(false);

    public LiquidBlock() {
    }

    /** The fluid held by this block's states. */
    public FluidState fluidState() { return fluid; }
}
