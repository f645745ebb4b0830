package net.minecraft.nbt;

import java.util.Arrays;

/** Stand-in for Minecraft 1.19.2 ByteArrayTag: an NBT array of byte values. */
public class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    /** The held array (stand-in accessor, not a copy). */
    public byte[] value() { return data; }

    @Override public byte m_7060_() { return TAG_BYTE_ARRAY; }

    @Override public ByteArrayTag m_6426_() { return new ByteArrayTag(data.clone()); }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() { return Arrays.toString(data); }
}
