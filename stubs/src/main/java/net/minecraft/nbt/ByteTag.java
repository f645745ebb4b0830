package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 ByteTag: an immutable byte NBT value. */
public class ByteTag extends NumericTag {
    private final byte data;

    public ByteTag(byte data) { this.data = data; }

    @Override public Number value() { return data; }

    @Override public byte m_7060_() { return TAG_BYTE; }

    @Override public ByteTag m_6426_() { return this; }

    @Override public String toString() { return data + "b"; }
}
