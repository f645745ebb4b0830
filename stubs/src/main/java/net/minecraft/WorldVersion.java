package net.minecraft;

/** Stand-in for Minecraft 1.19.2 WorldVersion: the running game version, here only its world data version. */
public interface WorldVersion {
    /** The data version worlds and structures are saved with. */
    int getWorldVersion();
}
