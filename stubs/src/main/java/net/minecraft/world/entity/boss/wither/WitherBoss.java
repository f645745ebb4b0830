package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.19.2 WitherBoss: keeps its spawn invulnerability ticks (220 when freshly summoned). */
public class WitherBoss extends Monster {
    private int invulnerableTicks;

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    /** getInvulnerableTicks */
    public int m_31502_() { return invulnerableTicks; }

    /** setInvulnerableTicks */
    public void m_31510_(int ticks) { invulnerableTicks = ticks; }
}
