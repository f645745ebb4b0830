package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Stand-in for Minecraft 1.19.2 StructurePiece: one piece of a structure, with its box and the work that places it. */
public abstract class StructurePiece {
    /** boundingBox */
    protected BoundingBox f_73383_;
    /** genDepth */
    protected int f_73384_;

    protected StructurePiece(int genDepth, BoundingBox box) {
        this.f_73384_ = genDepth;
        this.f_73383_ = box;
    }

    /** getBoundingBox */
    public BoundingBox m_73547_() { return f_73383_; }

    /** postProcess: places the part of this piece inside {@code chunkBox} */
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

    /** getLocatorPosition: the lowest corner of the box */
    public BlockPos m_142171_() {
        return new BlockPos(f_73383_.m_162395_(), f_73383_.m_162396_(), f_73383_.m_162398_());
    }
}
