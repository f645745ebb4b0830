package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.LinearCongruentialGenerator;
import net.minecraft.util.Mth;

/**
 * Stand-in for Minecraft 1.19.2 BiomeManager: the biome at a block position, taken from the nearest of the eight
 * surrounding 4-block biome cells after each cell's seeded offset ("zoom"); the cells come from a NoiseBiomeSource.
 */
public class BiomeManager {
    /** noiseBiomeSource */
    private final BiomeManager.NoiseBiomeSource f_47862_;
    /** biomeZoomSeed */
    private final long f_47863_;

    public BiomeManager(BiomeManager.NoiseBiomeSource source, long biomeZoomSeed) {
        this.f_47862_ = source;
        this.f_47863_ = biomeZoomSeed;
    }

    /** getBiome(pos) */
    public Holder<Biome> m_204214_(BlockPos pos) {
        int gx = pos.m_123341_() - 2;
        int gy = pos.m_123342_() - 2;
        int gz = pos.m_123343_() - 2;
        int cx = gx >> 2, cy = gy >> 2, cz = gz >> 2;
        double fx = (gx & 3) / 4.0, fy = (gy & 3) / 4.0, fz = (gz & 3) / 4.0;
        int best = 0;
        double bestDist = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 8; i++) {
            boolean lx = (i & 4) == 0, ly = (i & 2) == 0, lz = (i & 1) == 0;
            int x = lx ? cx : cx + 1, y = ly ? cy : cy + 1, z = lz ? cz : cz + 1;
            double rx = lx ? fx : fx - 1.0, ry = ly ? fy : fy - 1.0, rz = lz ? fz : fz - 1.0;
            long s = f_47863_;
            s = LinearCongruentialGenerator.m_13972_(s, x);
            s = LinearCongruentialGenerator.m_13972_(s, y);
            s = LinearCongruentialGenerator.m_13972_(s, z);
            s = LinearCongruentialGenerator.m_13972_(s, x);
            s = LinearCongruentialGenerator.m_13972_(s, y);
            s = LinearCongruentialGenerator.m_13972_(s, z);
            double ox = offset(s);
            s = LinearCongruentialGenerator.m_13972_(s, f_47863_);
            double oy = offset(s);
            s = LinearCongruentialGenerator.m_13972_(s, f_47863_);
            double oz = offset(s);
            double dist = Mth.m_144952_(rz + oz) + Mth.m_144952_(ry + oy) + Mth.m_144952_(rx + ox);
            if (bestDist > dist) {
                bestDist = dist;
                best = i;
            }
        }
        return f_47862_.m_203495_((best & 4) == 0 ? cx : cx + 1, (best & 2) == 0 ? cy : cy + 1, (best & 1) == 0 ? cz : cz + 1);
    }

    /** A cell offset in [-0.45, 0.45) from bits 24..33 of the mixed seed. */
    private static double offset(long s) {
        double d = Math.floorMod(s >> 24, 1024) / 1024.0;
        return (d - 0.5) * 0.9;
    }

    /** Stand-in for BiomeManager.NoiseBiomeSource: the biome of a 4-block cell. */
    public interface NoiseBiomeSource {
        /** getNoiseBiome(quartX, quartY, quartZ) */
        Holder<Biome> m_203495_(int x, int y, int z);
    }
}
