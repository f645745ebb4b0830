package com.mojang.datafixers;

/** Stand-in for DataFixerUpper DSL: only the TypeReference naming a data type (structure, chunk, ...). */
public interface DSL {
    /** A named data type that fixes are registered for. */
    interface TypeReference {
        String typeName();
    }
}
