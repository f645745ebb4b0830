package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 ShortTag: an immutable short NBT value. */
public class ShortTag extends NumericTag {
    private final short data;

    public ShortTag(short data) { this.data = data; }

    @Override public Number value() { return data; }

    @Override public byte m_7060_() { return TAG_SHORT; }

    @Override public ShortTag m_6426_() { return this; }

    @Override public String toString() { return data + "s"; }
}
