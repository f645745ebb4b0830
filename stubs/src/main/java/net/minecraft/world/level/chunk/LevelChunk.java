package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.19.2 LevelChunk: a finished chunk of a level (height range from the level). */
public class LevelChunk extends ChunkAccess {
    /** level */
    final Level f_62776_;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.f_62776_ = level;
        level.forEachBlockInChunk(pos.f_45578_, pos.f_45579_, (p, st) -> m_6978_(p, st, false));
    }

    /** getBlockEntity: the level's */
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) { return f_62776_.m_7702_(pos); }

    /** setBlockEntity: into the level */
    @Override
    public void m_142169_(net.minecraft.world.level.block.entity.BlockEntity blockEntity) { f_62776_.m_151523_(blockEntity); }

    /** getBlockEntitiesPos: the level's block entities inside this chunk */
    @Override
    public java.util.Set<net.minecraft.core.BlockPos> m_5928_() {
        return f_62776_.blockEntityPositionsIn(f_187604_.f_45578_, f_187604_.f_45579_);
    }
}
