package net.minecraft.nbt;

import java.util.Arrays;

/** Stand-in for Minecraft 1.19.2 LongArrayTag: an NBT array of long values. */
public class LongArrayTag implements Tag {
    private long[] data;

    public LongArrayTag(long[] data) { this.data = data; }

    /** The held array (stand-in accessor, not a copy). */
    public long[] value() { return data; }

    @Override public byte m_7060_() { return TAG_LONG_ARRAY; }

    @Override public LongArrayTag m_6426_() { return new LongArrayTag(data.clone()); }

    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() { return Arrays.toString(data); }
}
