package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 NoiseColumn: the block states of one generated column, from minY up. */
public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }
}
