package com.alexander.mutantmore.util;

import com.alexander.mutantmore.entities.MutationCloud;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/** Stand-in for Mutant More MiscUtils: the per-mob lookup of the mutation cloud it stands in. */
public final class MiscUtils {
    /** Search reach around the mob; clouds larger than this are not found. */
    private static final double SEARCH = 16.0;

    private MiscUtils() {
    }

    /** The nearest mutation cloud of the mob's level that contains the mob, or null (scans the level's entities). */
    public static MutationCloud mutationCloudForMob(LivingEntity livingEntity) {
        double x = livingEntity.m_20185_(), y = livingEntity.m_20186_(), z = livingEntity.m_20189_();
        AABB box = new AABB(x - SEARCH, y - SEARCH, z - SEARCH, x + SEARCH, y + SEARCH, z + SEARCH);
        MutationCloud best = null;
        double bestDist = Double.MAX_VALUE;
        for (MutationCloud cloud : livingEntity.f_19853_.m_45976_(MutationCloud.class, box)) {
            if (!cloud.contains(x, y, z)) continue;
            double dx = cloud.m_20185_() - x, dy = cloud.m_20186_() - y, dz = cloud.m_20189_() - z;
            double d = dx * dx + dy * dy + dz * dz;
            if (d < bestDist) {
                bestDist = d;
                best = cloud;
            }
        }
        return best;
    }
}
