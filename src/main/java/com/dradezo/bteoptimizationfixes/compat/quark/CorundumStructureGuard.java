/*
 * Gathers the boxes of structure pieces referenced by one chunk of a worldgen region, widened by
 * PIECE_MARGIN and kept only when they overlap that chunk's full-height column. inside() then
 * tests block positions against that list, so a caller builds the list once per chunk and reuses
 * it for each position.
 */
package com.dradezo.bteoptimizationfixes.compat.quark;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Helpers para no generar Corundum dentro de estructuras: reune las cajas
 * (ampliadas en PIECE_MARGIN bloques) de las piezas de estructuras que
 * tocan un chunk.
 */
public final class CorundumStructureGuard {
    private static final int PIECE_MARGIN = 4;

    private CorundumStructureGuard() {}

    public static List<BoundingBox> boxesFor(WorldGenRegion region, int x, int z) {
        List<BoundingBox> out = new ArrayList<>();
        // The chunk is requested without forcing it to load. If it is unavailable, the result is
        // an empty list.
        ChunkAccess chunk = region.m_6522_(x, z, ChunkStatus.f_62316_, false);
        if (chunk == null) return out;

        // Chunk coordinates become block coordinates by multiplying by 16. For example, chunk 3
        // spans blocks 48 to 63.
        int bx = x << 4, bz = z << 4;
        BoundingBox zona = new BoundingBox(bx, region.m_141937_(), bz,
                bx + 15, region.m_151558_(), bz + 15);

        for (Map.Entry<Structure, LongSet> e : chunk.m_62769_().entrySet()) {
            LongIterator it = e.getValue().iterator();
            while (it.hasNext()) {
                // Each long is a packed position of the chunk that holds the start. The start's
                // chunk is fetched the same way and skipped if it is not available.
                long sp = it.next();
                ChunkAccess startChunk = region.m_6522_(ChunkPos.m_45592_(sp),
                        ChunkPos.m_45602_(sp), ChunkStatus.f_62315_, false);
                if (startChunk == null) continue;
                StructureStart s = startChunk.m_213652_(e.getKey());
                if (s == null || !s.m_73603_()) continue;
                for (StructurePiece p : s.m_73602_()) {
                    BoundingBox b = p.m_73547_().m_191961_(PIECE_MARGIN);
                    // Pieces whose widened box misses this chunk's column are dropped, which keeps
                    // the per-position test in inside() short.
                    if (b.m_71049_(zona)) out.add(b);
                }
            }
        }
        return out;
    }

    public static boolean inside(List<BoundingBox> boxes, BlockPos pos) {
        for (BoundingBox b : boxes) {
            if (b.m_71051_(pos)) {
                return true;
            }
        }
        return false;
    }
}
