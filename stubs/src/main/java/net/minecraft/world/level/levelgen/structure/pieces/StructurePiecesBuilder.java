package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

/** Stand-in for Minecraft 1.19.2 StructurePiecesBuilder: collects pieces while a structure is laid out. */
public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public StructurePiecesBuilder() {
    }

    /** addPiece */
    public void m_142679_(StructurePiece piece) { pieces.add(piece); }

    /** build */
    public PiecesContainer m_192780_() { return new PiecesContainer(pieces); }
}
