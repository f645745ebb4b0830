package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.19.2 Monster: a hostile mob. */
public class Monster extends PathfinderMob {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** getSoundSource: hostile mobs use HOSTILE */
    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
}
