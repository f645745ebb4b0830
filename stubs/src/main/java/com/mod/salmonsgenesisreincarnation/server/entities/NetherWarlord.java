package com.mod.salmonsgenesisreincarnation.server.entities;

import com.mod.salmonsgenesisreincarnation.salmonsgenesisreincarnation;
import com.mod.salmonsgenesisreincarnation.server.events.ClientEvents;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Salmon's Genesis Reincarnation NetherWarlord: a boss whose fight tick pushes the boss-bar and music
 * state to ClientEvents through the proxy ({@code ((ClientEvents) PROXY).field = v}, compiled as GETSTATIC PROXY;
 * CHECKCAST ClientEvents; POP; value; PUTSTATIC) and one direct float write.
 */
public class NetherWarlord extends Monster {
    public static final EntityType<NetherWarlord> TYPE = new EntityType<>(1.4F, 3.2F);

    private int fightTicks;

    public NetherWarlord(EntityType<? extends NetherWarlord> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 300.0D);
    }

    /** One tick of the boss fight. */
    @SuppressWarnings("static-access")
    public void fightTick() {
        fightTicks++;
        ((ClientEvents) salmonsgenesisreincarnation.PROXY).warlordBossBarTicks = 40;
        ((ClientEvents) salmonsgenesisreincarnation.PROXY).warlordMusicPlaying = true;
        ClientEvents.warlordScreenShake = fightTicks % 20 == 0 ? 1.0F : 0.0F;
    }

    public int fightTicks() { return fightTicks; }
}
