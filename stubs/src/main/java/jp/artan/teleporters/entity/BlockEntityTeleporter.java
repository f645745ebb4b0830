package jp.artan.teleporters.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Simple Teleporters Reloaded BlockEntityTeleporter: the teleporter's block entity holding the ender crystal stack. */
public class BlockEntityTeleporter extends BlockEntity {
    private ItemStack crystal = ItemStack.f_41583_;

    public BlockEntityTeleporter(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** The crystal in the teleporter (EMPTY when none). */
    public ItemStack getCrystal() { return crystal; }

    /** Puts a crystal in (what inserting one by hand does). */
    public void setCrystal(ItemStack stack) { crystal = stack == null ? ItemStack.f_41583_ : stack; }
}
