package com.mojang.brigadier;

/** Stand-in for Brigadier ImmutableStringReader: read-only view of a reader (input and cursor). */
public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
