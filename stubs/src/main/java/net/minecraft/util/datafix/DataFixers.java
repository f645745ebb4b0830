package net.minecraft.util.datafix;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;

import net.minecraft.nbt.CompoundTag;

/**
 * Stand-in for Minecraft 1.19.2 DataFixers: builds the game's DataFixer. The stand-in fixer carries no
 * per-version schema fixes; its upgrade of an NBT compound is a copy stamped with the target DataVersion.
 */
public class DataFixers {
    private static final DataFixer FIXER = new DataFixer() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T update(DSL.TypeReference type, T input, int version, int newVersion) {
            if (!(input instanceof CompoundTag tag) || version >= newVersion) {
                return input;
            }
            CompoundTag out = tag.m_6426_();
            out.m_128405_("DataVersion", newVersion);
            return (T) out;
        }
    };

    private DataFixers() {
    }

    /** getDataFixer */
    public static DataFixer m_14512_() { return FIXER; }
}
