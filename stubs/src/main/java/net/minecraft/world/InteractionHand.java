package net.minecraft.world;

/** Stand-in for Minecraft 1.19.2 InteractionHand: the hand an interaction is made with. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
