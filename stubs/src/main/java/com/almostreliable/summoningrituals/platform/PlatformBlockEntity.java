package com.almostreliable.summoningrituals.platform;

import com.almostreliable.summoningrituals.inventory.AltarInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Summoning Rituals PlatformBlockEntity: the altar's block entity base, holding its inventory and ritual progress. */
public abstract class PlatformBlockEntity extends BlockEntity {
    protected final AltarInventory inventory = new AltarInventory();
    protected int progress;

    protected PlatformBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public AltarInventory getInventory() { return inventory; }

    /** Ticks of the running ritual, 0 when idle. */
    public int getProgress() { return progress; }
}
