/*
 * Checks that MiscUtils.mutationCloudForMob skips its entity scan whenever the mob's own level
 * counts no MutationCloud, by counting scans in CountingLevel. Clouds joining and being removed
 * change the count that the shortcut reads. A cloud in another level does not enable scanning for
 * this one, while a subclass in the same level does.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.alexander.mutantmore.entities.MutationCloud;
import com.alexander.mutantmore.util.MiscUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** G8: MiscUtils.mutationCloudForMob returns null at once in a level where MutationCloudTracker counts no clouds. */
class MutantMoreTest {
    /**
     * Level that counts every call of the box query, so a real scan can be told apart from the
     * early null return.
     */
    static class CountingLevel extends Level {
        int scans;

        CountingLevel() { super(Level.f_46428_, false); }

        @Override
        public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
            scans++;
            return super.m_45976_(type, box);
        }
    }

    /**
     * MutationCloud subclass with a 6.0 by 0.5 type at (0, 64, 0), used to show that subclasses
     * are counted too.
     */
    static class BigCloud extends MutationCloud {
        BigCloud(Level level) {
            super(new EntityType<>(6.0F, 0.5F), level);
            m_6034_(0, 64, 0);
        }
    }

    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Placed at (1, 64, 1), one block from the clouds at (0, 64, 0) on x and z.
     */
    static LivingEntity mob(Level level) {
        LivingEntity mob = new LivingEntity(level);
        mob.m_6034_(1, 64, 1);
        return mob;
    }

    @Test
    void lookupIsSkippedUntilACloudJoinsAndAfterItLeaves() {
        CountingLevel level = new CountingLevel();
        LivingEntity mob = mob(level);
        // No cloud has joined yet, so the lookup returns null without scanning.
        assertNull(MiscUtils.mutationCloudForMob(mob));
        assertEquals(0, level.scans);
        MutationCloud cloud = new MutationCloud(new EntityType<>(6.0F, 0.5F), level);
        cloud.m_6034_(0, 64, 0);
        assertTrue(level.m_7967_(cloud));
        assertSame(cloud, MiscUtils.mutationCloudForMob(mob));
        assertEquals(1, level.scans);
        // After m_146870_ the level counts no cloud again, so the next lookup returns null without
        // a new scan.
        cloud.m_146870_();
        assertNull(MiscUtils.mutationCloudForMob(mob));
        assertEquals(1, level.scans);
    }

    @Test
    void onlyCloudsOfTheMobsOwnLevelIncludingSubclassesCount() {
        CountingLevel level = new CountingLevel(), other = new CountingLevel();
        LivingEntity mob = mob(level);
        // A cloud in other plus a plain mob in level leave level's count at zero, so no scan runs.
        other.m_7967_(new BigCloud(other));
        level.m_7967_(mob(level));
        MiscUtils.mutationCloudForMob(mob);
        assertEquals(0, level.scans);
        // A BigCloud joining level turns scanning on, and the scan finds it.
        level.m_7967_(new BigCloud(level));
        assertNotNull(MiscUtils.mutationCloudForMob(mob));
        assertEquals(1, level.scans);
    }
}
