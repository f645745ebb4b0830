package net.minecraft.sounds;

/** Stand-in for Minecraft 1.19.2 SoundSource: the sound categories. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
