package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 BlockEntity: data attached to one block position, saved to NBT. */
public class BlockEntity {
    /** level */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    /** blockState */
    private BlockState f_58856_;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
        this.f_58856_ = state;
    }

    private boolean remove;

    /** isRemoved */
    public boolean m_58901_() { return remove; }

    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }

    /** getLevel */
    public Level m_58904_() { return f_58857_; }

    /** setLevel */
    public void m_142339_(Level level) { this.f_58857_ = level; }

    /** load: reads this entity's data */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional: writes this entity's data */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the entity's data, without id and position */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
}
