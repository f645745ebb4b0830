package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

/** Stand-in for Minecraft 1.19.2 StructureStart: one generated structure (structure, start chunk, pieces). */
public final class StructureStart {
    /** INVALID_START: no structure, no pieces */
    public static final StructureStart f_73561_ =
            new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));

    /** structure */
    private final Structure f_226844_;
    /** pieceContainer */
    private final PiecesContainer f_192654_;
    /** chunkPos */
    private final ChunkPos f_163592_;
    /** references */
    private int f_73566_;
    /** cachedBoundingBox */
    private volatile BoundingBox f_73562_;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieces) {
        this.f_226844_ = structure;
        this.f_163592_ = chunkPos;
        this.f_73566_ = references;
        this.f_192654_ = pieces;
    }

    /** getBoundingBox: encloses all pieces (computed once) */
    public BoundingBox m_73601_() {
        BoundingBox box = f_73562_;
        if (box == null) {
            box = f_192654_.m_192756_();
            f_73562_ = box;
        }
        return box;
    }

    /** placeInChunk: post-processes every piece whose box meets {@code chunkBox} */
    public void m_226850_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        List<StructurePiece> pieces = f_192654_.pieces();
        if (pieces.isEmpty()) return;
        BlockPos pivot = pieces.get(0).m_73547_() == null ? BlockPos.f_121853_ : pieces.get(0).m_142171_();
        // Unlike vanilla, which after this loop also calls the structure's afterPlace with the
        // pieces, this stub only post-processes the pieces whose boxes meet the chunk box.
        for (StructurePiece piece : pieces) {
            if (piece.m_73547_().m_71049_(chunkBox)) {
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }

    /** isValid: has at least one piece */
    public boolean m_73603_() { return !f_192654_.m_192748_(); }

    /** getChunkPos */
    public ChunkPos m_163625_() { return f_163592_; }

    /** getReferences */
    public int m_73608_() { return f_73566_; }

    /** getPieces */
    public List<StructurePiece> m_73602_() { return f_192654_.pieces(); }
}
