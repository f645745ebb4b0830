package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

/** Stand-in for Minecraft 1.19.2 GameType: the four game modes and the abilities each grants. */
public enum GameType {
    SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    /** updatePlayerAbilities: creative and spectator players fly and are invulnerable, the others not */
    public void m_46398_(Abilities abilities) {
        boolean special = this == CREATIVE || this == SPECTATOR;
        abilities.f_35936_ = special;
        abilities.f_35934_ = special;
        abilities.f_35937_ = this == CREATIVE;
        abilities.f_35935_ = this == SPECTATOR || (this == CREATIVE && abilities.f_35935_);
    }
}
