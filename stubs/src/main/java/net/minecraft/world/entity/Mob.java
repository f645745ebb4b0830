package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** Stand-in for Minecraft 1.19.2 Mob: a living entity with an AI attack target. */
public class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean persistenceRequired;
    private MobSpawnType spawnType;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** getTarget */
    public LivingEntity m_5448_() { return target; }

    /** setTarget */
    public void m_6710_(LivingEntity target) { this.target = target; }

    /** isPersistenceRequired */
    public boolean m_21532_() { return persistenceRequired; }

    /** finalizeSpawn(level, difficulty, reason, groupData, tag): records the spawn reason; returns the group data */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            SpawnGroupData groupData, CompoundTag tag) {
        this.spawnType = reason;
        return groupData;
    }

    /** The reason given to finalizeSpawn, or null before it. */
    public MobSpawnType spawnType() { return spawnType; }

    /** navigation */
    protected net.minecraft.world.entity.ai.navigation.PathNavigation f_21344_;

    /** createNavigation */
    protected net.minecraft.world.entity.ai.navigation.PathNavigation m_6037_(Level level) {
        return new net.minecraft.world.entity.ai.navigation.GroundPathNavigation(this, level);
    }

    /** getNavigation (created on first use) */
    public net.minecraft.world.entity.ai.navigation.PathNavigation m_21573_() {
        if (f_21344_ == null) f_21344_ = m_6037_(f_19853_);
        return f_21344_;
    }

    /** Test/host: replaces this mob's navigation. */
    public void setNavigation(net.minecraft.world.entity.ai.navigation.PathNavigation navigation) { f_21344_ = navigation; }
}
