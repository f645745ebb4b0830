/*
 * Keeps a structure start's pieces as an unmodifiable copy and merges their boxes by per-axis
 * minimum and maximum, throwing on an empty list.
 */
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/** Stand-in for Minecraft 1.19.2 PiecesContainer: the list of a structure start's pieces. */
public record PiecesContainer(List<StructurePiece> pieces) {
    public PiecesContainer {
        pieces = List.copyOf(pieces);
    }

    /** isEmpty */
    public boolean m_192748_() { return pieces.isEmpty(); }

    /** calculateBoundingBox: the box enclosing every piece box */
    public BoundingBox m_192756_() {
        if (pieces.isEmpty()) throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, z0 = Integer.MAX_VALUE;
        int x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE, z1 = Integer.MIN_VALUE;
        for (StructurePiece p : pieces) {
            BoundingBox b = p.m_73547_();
            x0 = Math.min(x0, b.m_162395_());
            y0 = Math.min(y0, b.m_162396_());
            z0 = Math.min(z0, b.m_162398_());
            x1 = Math.max(x1, b.m_162399_());
            y1 = Math.max(y1, b.m_162400_());
            z1 = Math.max(z1, b.m_162401_());
        }
        return new BoundingBox(x0, y0, z0, x1, y1, z1);
    }
}
