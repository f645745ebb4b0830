package net.minecraft.nbt;

import com.mojang.datafixers.DataFixer;

import net.minecraft.SharedConstants;
import net.minecraft.util.datafix.DataFixTypes;

/** Stand-in for Minecraft 1.19.2 NbtUtils: runs a CompoundTag through the DataFixer. */
public final class NbtUtils {
    private NbtUtils() {
    }

    /** update(fixer, type, tag, version): upgrades to the current world version */
    public static CompoundTag m_129213_(DataFixer fixer, DataFixTypes type, CompoundTag tag, int version) {
        return m_129218_(fixer, type, tag, version, SharedConstants.m_183709_().getWorldVersion());
    }

    /** update(fixer, type, tag, version, newVersion) */
    public static CompoundTag m_129218_(DataFixer fixer, DataFixTypes type, CompoundTag tag, int version, int newVersion) {
        return fixer.update(type.m_14533_(), tag, version, newVersion);
    }
}
