package com.mojang.datafixers;

/**
 * Stand-in for DataFixerUpper DataFixer: upgrades a value of a named type from one data version to another.
 * (The real one works on Dynamic&lt;T&gt;; the stand-in takes the value itself.)
 */
public interface DataFixer {
    /** Returns {@code input} upgraded from {@code version} to {@code newVersion} (the input is not changed). */
    <T> T update(DSL.TypeReference type, T input, int version, int newVersion);
}
