package net.minecraft.util.datafix;

import com.mojang.datafixers.DSL;

/** Stand-in for Minecraft 1.19.2 DataFixTypes: the saved-data kinds, each naming its DFU type. */
public enum DataFixTypes {
    STRUCTURE("structure");

    private final DSL.TypeReference type;

    DataFixTypes(String name) {
        this.type = () -> name;
    }

    /** getType: the DFU type reference */
    public DSL.TypeReference m_14533_() { return type; }
}
