package net.minecraft.world;

/** Stand-in for Minecraft 1.19.2 InteractionResult: the outcome of a use/interaction. */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL
}
