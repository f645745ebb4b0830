package net.minecraft.world.level.levelgen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Stand-in for Minecraft 1.19.2 NoiseChunk: the terrain noise of one chunk. The terrain here is a plain value
 * noise: a surface height per column, interpolated between seeded heights on a 16-block grid.
 */
public class NoiseChunk {
    private final RandomState randomState;
    private final ChunkPos pos;
    private final Blender blender;
    private final Map<Long, Integer> surface = new HashMap<>();

    public NoiseChunk(RandomState randomState, ChunkPos pos, Blender blender) {
        this.randomState = randomState;
        this.pos = pos;
        this.blender = blender;
    }

    /** The chunk this noise is for. */
    public ChunkPos pos() { return pos; }

    /** preliminarySurfaceLevel(blockX, blockZ): the terrain surface y of the column (memoised per column) */
    public int m_198249_(int x, int z) {
        return surface.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> surfaceLevel(randomState, x, z));
    }

    /** The surface y of a column for a random state: 64 plus up to +-16, bilinear between grid corners. */
    public static int surfaceLevel(RandomState state, int x, int z) {
        int gx = Math.floorDiv(x, 16), gz = Math.floorDiv(z, 16);
        double fx = Math.floorMod(x, 16) / 16.0, fz = Math.floorMod(z, 16) / 16.0;
        long seed = state.seed();
        double a = corner(seed, gx, gz), b = corner(seed, gx + 1, gz);
        double c = corner(seed, gx, gz + 1), d = corner(seed, gx + 1, gz + 1);
        double v = (a * (1 - fx) + b * fx) * (1 - fz) + (c * (1 - fx) + d * fx) * fz;
        return 64 + (int) Math.floor(v * 16.0);
    }

    /** A seeded value in [-1, 1) for a grid corner. */
    private static double corner(long seed, int gx, int gz) {
        long h = seed ^ (gx * 0x9E3779B97F4A7C15L) ^ (gz * 0xC2B2AE3D27D4EB4FL);
        h = (h ^ (h >>> 31)) * 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return ((h >>> 11) * 0x1.0p-53) * 2.0 - 1.0;
    }
}
