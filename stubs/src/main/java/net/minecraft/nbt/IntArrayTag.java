package net.minecraft.nbt;

import java.util.Arrays;

/** Stand-in for Minecraft 1.19.2 IntArrayTag: an NBT array of int values. */
public class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    /** The held array (stand-in accessor, not a copy). */
    public int[] value() { return data; }

    @Override public byte m_7060_() { return TAG_INT_ARRAY; }

    @Override public IntArrayTag m_6426_() { return new IntArrayTag(data.clone()); }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() { return Arrays.toString(data); }
}
