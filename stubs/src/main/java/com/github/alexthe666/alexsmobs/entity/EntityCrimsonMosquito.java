package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Stand-in for Alex's Mobs EntityCrimsonMosquito: a mosquito that turns "sick" (on its way to a Warped Mosco) after biting a warped trigger. */
public class EntityCrimsonMosquito extends Monster {
    /** Entity types whose blood makes a crimson mosquito sick. */
    public static final TagKey<EntityType<?>> WARPED_TRIGGERS = TagKey.m_203882_(
            ResourceKey.m_135788_(new ResourceLocation("entity_type")),
            new ResourceLocation("alexsmobs", "crimson_mosquito_warped_triggers"));

    private boolean sick;

    public EntityCrimsonMosquito(EntityType<? extends EntityCrimsonMosquito> type, Level level) {
        super(type, level);
    }

    /** Whether biting this (non-Mungus) entity makes the mosquito sick: its type is in {@link #WARPED_TRIGGERS}. */
    public boolean isNonMungusWarpedTrigger(Entity entity) {
        return !(entity instanceof EntityMungus) && entity.m_6095_() != null && entity.m_6095_().m_204039_(WARPED_TRIGGERS);
    }

    public boolean isSick() { return sick; }

    public void setSick(boolean sick) { this.sick = sick; }
}
