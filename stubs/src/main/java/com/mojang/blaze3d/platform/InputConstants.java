package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft 1.19.2 InputConstants: input kinds (keyboard key codes, scancodes, mouse buttons). */
public class InputConstants {
    private InputConstants() {
    }

    /** The kind of a key binding's code. */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
