package com.mojang.brigadier;

/** Stand-in for Brigadier Message: a text shown to the user. */
public interface Message {
    String getString();
}
