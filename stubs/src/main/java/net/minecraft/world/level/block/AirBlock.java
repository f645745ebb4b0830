package net.minecraft.world.level.block;

/** Stand-in for Minecraft 1.19.2 AirBlock: a block whose states are air. */
public class AirBlock extends Block {
    public AirBlock() {
        super();
    }
}
