package com.dradezo.bteoptimizationfixes.worldgen;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.LinearCongruentialGenerator;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Caché de biomas para las consultas de un chunk. El bioma en una posición no depende solo de ella,
 * sino de las ocho celdas de bioma de alrededor (el desplazamiento del zoom con la semilla), y todas
 * las consultas de un chunk caen en una caja pequeña de celdas. Se guardan por celda los
 * desplazamientos y los biomas ya pedidos; el cálculo es el mismo que el de vanilla, con los mismos
 * valores y en el mismo orden, así que el resultado es el de siempre.
 */
public final class SurfaceBiomeCache {

    /**
     * One cache per thread, so threads generating chunks in parallel never share stamp arrays.
     * Each thread works on one chunk at a time, between begin and end.
     */
    private static final ThreadLocal<SurfaceBiomeCache> CURRENT =
            ThreadLocal.withInitial(SurfaceBiomeCache::new);

    private BiomeManager manager;
    private BiomeManager.NoiseBiomeSource source;
    private long seed;
    private int x0, y0, z0, nx, ny, nz;

    // Generación actual; las celdas con otra marca se vuelven a calcular.
    private int gen;
    /**
     * All per-cell arrays use the layout from index(). They only grow and are reused from chunk to
     * chunk.
     */
    private int[] fiddleStamp = new int[0];
    private int[] biomeStamp = new int[0];
    private double[] fiddleX = new double[0], fiddleY = new double[0], fiddleZ = new double[0];
    private Object[] biomes = new Object[0];

    // Para cada celda, el bioma común de sus ocho esquinas o MIXED si no coinciden.
    private Object[] uniform = new Object[0];
    private int[] uniformStamp = new int[0];

    /** Indica que la celda ya se comprobó y tiene biomas mezclados. */
    private static final Object MIXED = new Object();

    private long served; // peticiones servidas desde aquí en este chunk

    private SurfaceBiomeCache() {}

    /** Prepara la caja de celdas de bioma que cubre el chunk. */
    public static void begin(BiomeManager manager, ChunkAccess chunk) {
        SurfaceBiomeCache c = CURRENT.get();
        c.manager = manager;
        BiomeManagerAccess acc = (BiomeManagerAccess) manager;
        c.source = acc.bteopt$getNoiseBiomeSource();
        c.seed = acc.bteopt$getBiomeZoomSeed();

        ChunkPos pos = chunk.m_7697_();
        int bxMin = pos.m_45604_(), bzMin = pos.m_45605_();
        int minY = chunk.m_141937_(), maxY = chunk.m_151558_();
        // Celdas que tocan las posiciones del chunk (desplazadas dos bloques), más una de margen
        // para la esquina superior de cada celda.
        c.x0 = (bxMin - 2) >> 2;
        // For a chunk starting at block x 0: x0 = (0 - 2) >> 2 = -1 and nx = (13 >> 2) + 2 - (-1)
        // = 6, so cells -1..4. The lowest cells for positions 0..15 are -1..3, and their upper
        // corners reach 4.
        c.nx = ((bxMin + 15 - 2) >> 2) + 2 - c.x0;
        c.z0 = (bzMin - 2) >> 2;
        c.nz = ((bzMin + 15 - 2) >> 2) + 2 - c.z0;
        c.y0 = (minY - 2) >> 2;
        // The same rule applies vertically between the chunk's two heights. The shift rounds
        // toward negative infinity, e.g. (-64 - 2) >> 2 = -17.
        c.ny = ((maxY - 2) >> 2) + 2 - c.y0;

        int cells = c.nx * c.ny * c.nz;
        // Fresh arrays are all zero. Setting gen to 0 here means the increment below makes it 1, a
        // value no stamp holds yet.
        if (c.fiddleStamp.length < cells) {
            c.fiddleStamp = new int[cells];
            c.biomeStamp = new int[cells];
            c.fiddleX = new double[cells];
            c.fiddleY = new double[cells];
            c.fiddleZ = new double[cells];
            c.biomes = new Object[cells];
            c.uniform = new Object[cells];
            c.uniformStamp = new int[cells];
            c.gen = 0;
        }
        // Bumping the generation invalidates every cell of the previous chunk at once, without
        // clearing any array.
        c.gen++;
        if (c.gen == 0) { // rebasado el entero: borrar marcas para que no den falsos válidos
            Arrays.fill(c.fiddleStamp, 0);
            Arrays.fill(c.biomeStamp, 0);
            Arrays.fill(c.uniformStamp, 0);
            c.gen = 1;
        }
    }

    /** Cierra el chunk y suma al contador los biomas servidos desde la caché. */
    public static void end() {
        SurfaceBiomeCache c = CURRENT.get();
        // Calling end without begin, or calling it twice, does nothing. Clearing the manager sends
        // any wrapper still held back to vanilla.
        if (c.manager != null) {
            c.manager = null;
            c.source = null;
            if (c.served > 0) WorldgenOpt.BIOMES_CACHED.add(c.served);
            c.served = 0;
        }
    }

    /**
     * Envuelve la función de biomas de vanilla para responder desde la caché mientras siga abierto el
     * chunk actual; en modo verificación calcula también el valor original y devuelve ese.
     */
    public static Function<BlockPos, Holder<Biome>> wrapCurrent(Function<BlockPos, Holder<Biome>> vanilla) {
        SurfaceBiomeCache c = CURRENT.get();
        BiomeManager manager = c.manager;
        // With no chunk open on this thread, the plain function is returned as is.
        if (manager == null) return vanilla;
        return pos -> {
            // The cache answers only while the captured manager is still the open one. After
            // end(), or after begin() with another manager, every call goes to vanilla.
            Holder<Biome> fast = c.manager == manager ? c.getBiome(pos) : null;
            if (fast == null) return vanilla.apply(pos);
            if (WorldgenOpt.verify) {
                Holder<Biome> slow = vanilla.apply(pos);
                WorldgenOpt.BIOMES_VERIFIED.increment();
                // The reference check is a shortcut; equals decides.
                if (fast != slow && !Objects.equals(fast, slow)) {
                    WorldgenOpt.BIOMES_MISMATCH.increment();
                    WorldgenOpt.mismatch("bioma distinto en " + pos + ": cach\u00e9 "
                            + fast.m_203543_().map(Object::toString).orElse("?") + ", vanilla "
                            + slow.m_203543_().map(Object::toString).orElse("?"));
                }
                // Verify mode returns the vanilla value and does not add to served, so
                // BIOMES_CACHED counts only answers actually used.
                return slow;
            }
            c.served++;
            return fast;
        };
    }

    /**
     * Bioma para esta posición con el mismo cálculo que BiomeManager (la más cercana de las ocho
     * celdas vecinas tras su desplazamiento); devuelve null si la posición queda fuera de la caja.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        BiomeManager.NoiseBiomeSource src = this.source;
        // Igual que BiomeManager: se desplaza dos bloques y se pasa a celdas de cuatro.
        int gx = pos.m_123341_() - 2;
        int gy = pos.m_123342_() - 2;
        int gz = pos.m_123343_() - 2;
        int minCellX = gx >> 2, minCellY = gy >> 2, minCellZ = gz >> 2;
        int bx = minCellX - x0, by = minCellY - y0, bz = minCellZ - z0;
        // The upper corner (cell + 1) must also be inside the box. Outside it, null makes the
        // wrapper ask vanilla.
        if (bx < 0 || by < 0 || bz < 0 || bx + 1 >= nx || by + 1 >= ny || bz + 1 >= nz) return null;

        int base = index(bx, by, bz);
        if (uniformStamp[base] != gen) computeUniform(base, bx, by, bz, minCellX, minCellY, minCellZ, src);
        Object u = uniform[base];
        // Las ocho esquinas dan el mismo bioma: vanilla elegiría ese mismo, así que se omiten los
        // desplazamientos y la elección.
        if (u != MIXED) return (Holder<Biome>) u;

        // This is the position inside the cell: 0, 0.25, 0.5 or 0.75. & 3 also holds for
        // negatives, e.g. -3 & 3 = 1.
        double dx = (gx & 3) / 4.0;
        double dy = (gy & 3) / 4.0;
        double dz = (gz & 3) / 4.0;

        int bestIndex = 0;
        double bestDist = Double.POSITIVE_INFINITY;
        // Bit 4 of i picks x, bit 2 picks y and bit 1 picks z. A clear bit means the lower corner.
        for (int i = 0; i < 8; i++) {
            boolean lowX = (i & 4) == 0, lowY = (i & 2) == 0, lowZ = (i & 1) == 0;
            int idx = index(lowX ? bx : bx + 1, lowY ? by : by + 1, lowZ ? bz : bz + 1);
            if (fiddleStamp[idx] != gen) computeFiddles(idx, lowX ? minCellX : minCellX + 1, lowY ? minCellY : minCellY + 1, lowZ ? minCellZ : minCellZ + 1);
            double rx = lowX ? dx : dx - 1.0;
            double ry = lowY ? dy : dy - 1.0;
            double rz = lowZ ? dz : dz - 1.0;
            // Terms are summed z, y, x. A floating-point sum in another order can differ in the
            // last bit and change the winner.
            double dist = Mth.m_144952_(rz + fiddleZ[idx]) + Mth.m_144952_(ry + fiddleY[idx]) + Mth.m_144952_(rx + fiddleX[idx]);
            // The comparison is strict, so on a tie the earliest corner stays chosen.
            if (bestDist > dist) {
                bestDist = dist;
                bestIndex = i;
            }
        }

        int bestX = (bestIndex & 4) == 0 ? minCellX : minCellX + 1;
        int bestY = (bestIndex & 2) == 0 ? minCellY : minCellY + 1;
        int bestZ = (bestIndex & 1) == 0 ? minCellZ : minCellZ + 1;
        int bidx = index(bestX - x0, bestY - y0, bestZ - z0);
        if (biomeStamp[bidx] != gen) {
            biomes[bidx] = src.m_203495_(bestX, bestY, bestZ);
            biomeStamp[bidx] = gen;
        }
        return (Holder<Biome>) biomes[bidx];
    }

    private Object cellBiome(int bx, int by, int bz, int cx, int cy, int cz,
                             BiomeManager.NoiseBiomeSource src) {
        int idx = index(bx, by, bz);
        if (biomeStamp[idx] != gen) {
            biomes[idx] = src.m_203495_(cx, cy, cz);
            biomeStamp[idx] = gen;
        }
        return biomes[idx];
    }

    /** Determina si una celda tiene un solo bioma en sus ocho esquinas. */
    private void computeUniform(int base, int bx, int by, int bz, int cellX, int cellY, int cellZ,
                                BiomeManager.NoiseBiomeSource src) {
        // Corners are compared by reference. Equal biomes held in different instances count as
        // mixed, which only costs the full calculation.
        Object first = cellBiome(bx, by, bz, cellX, cellY, cellZ, src);
        Object result = first;
        // The loop stops at the first differing corner; biomes fetched so far stay cached.
        for (int i = 1; i < 8 && result != MIXED; i++) {
            int ax = (i & 4) == 0 ? 0 : 1, ay = (i & 2) == 0 ? 0 : 1, az = (i & 1) == 0 ? 0 : 1;
            if (cellBiome(bx + ax, by + ay, bz + az, cellX + ax, cellY + ay, cellZ + az, src) != first)
                result = MIXED;
        }
        uniform[base] = result;
        uniformStamp[base] = gen;
    }

    /**
     * The layout is row-major with z fastest. Callers must keep bx, by and bz inside the box,
     * since nothing here checks them.
     */
    private int index(int bx, int by, int bz) {
        return (bx * ny + by) * nz + bz;
    }

    private void computeFiddles(int idx, int cellX, int cellY, int cellZ) {
        // Desplazamientos pseudoaleatorios de la celda a partir de la semilla del zoom.
        long s = seed;
        // The mixing order is x, y, z twice, then the seed before the second and third offsets.
        // Reordering moves every offset.
        s = LinearCongruentialGenerator.m_13972_(s, cellX);
        s = LinearCongruentialGenerator.m_13972_(s, cellY);
        s = LinearCongruentialGenerator.m_13972_(s, cellZ);
        s = LinearCongruentialGenerator.m_13972_(s, cellX);
        s = LinearCongruentialGenerator.m_13972_(s, cellY);
        s = LinearCongruentialGenerator.m_13972_(s, cellZ);
        fiddleX[idx] = fiddle(s);
        s = LinearCongruentialGenerator.m_13972_(s, seed);
        fiddleY[idx] = fiddle(s);
        s = LinearCongruentialGenerator.m_13972_(s, seed);
        fiddleZ[idx] = fiddle(s);
        fiddleStamp[idx] = gen;
    }

    private static double fiddle(long s) {
        // floorMod keeps the value in 0..1023 even for negative s. The offset therefore lies in
        // [-0.45, 0.449]: d = 0 gives -0.45, and d = 512/1024 gives 0.
        double d = Math.floorMod(s >> 24, 1024) / 1024.0;
        return (d - 0.5) * 0.9;
    }
}
