package net.minecraft.world.entity.player;

/** Stand-in for Minecraft 1.19.2 Abilities: a player's ability flags. */
public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild: breaks blocks instantly (creative) */
    public boolean f_35937_;
}
