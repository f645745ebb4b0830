package com.dradezo.bteoptimizationfixes.worldgen;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ImposterProtoChunk;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;

/**
 * Comprobaciones de secciones de aire en una WorldGenRegion: permiten saber cuántos bloques libres quedan en
 * una dirección sin leer bloque a bloque.
 */
public final class ColumnScan {

    private ColumnScan() {}

    /**
     * La sección que contiene el punto si está en un chunk accesible de la región, de una clase de chunk
     * conocida, y sólo tiene aire; si no, null.
     */
    public static LevelChunkSection airSection(WorldGenRegion region, int x, int y, int z) {
        // Fuera de la altura del mundo no hay sección.
        if (region.m_151562_(y)) {
            return null;
        }

        // The arithmetic shift floors, so x = -1 falls in chunk -1, not chunk 0.
        int cx = x >> 4;
        int cz = z >> 4;

        // Chunks the region cannot access are never read.
        if (!region.m_7232_(cx, cz)) {
            return null;
        }

        // Sólo las clases de chunk conocidas, comparadas exactamente (no instanceof).
        ChunkAccess chunk = region.m_6325_(cx, cz);
        Class<?> k = chunk.getClass();

        // Exact class comparison, so subclasses of these chunk types also return null.
        if (k != ProtoChunk.class && k != LevelChunk.class && k != ImposterProtoChunk.class) {
            return null;
        }

        int index = chunk.m_151564_(y);
        LevelChunkSection[] sections = chunk.m_7103_();

        if (index < 0 || index >= sections.length) {
            return null;
        }

        LevelChunkSection section = sections[index];

        return section != null && section.m_188008_() ? section : null;
    }

    /**
     * Bloques que quedan, hacia arriba o hacia abajo según dy, hasta el borde de la sección de aire de cada
     * offset; el mínimo entre todos ellos. -1 si algún offset no cae en una sección de aire.
     */
    public static int airRun(WorldGenRegion region, int x, int y, int z, int[] offsets, int dy) {
        // With an empty offsets array the loop never runs and Integer.MAX_VALUE is returned.
        int run = Integer.MAX_VALUE;

        for (int i = 0; i < offsets.length; i += 3) {
            int ly = y + offsets[i + 1];

            if (airSection(region, x + offsets[i], ly, z + offsets[i + 2]) == null) {
                return -1;
            }

            // Distance to the edge of the 16-block section. Example: ly = 37 gives 10 upward and 5
            // downward. The & 15 also yields 0..15 for negative ly.
            int steps = dy > 0 ? 15 - (ly & 15) : ly & 15;

            if (steps < run) {
                run = steps;
            }
        }

        return run;
    }
}
