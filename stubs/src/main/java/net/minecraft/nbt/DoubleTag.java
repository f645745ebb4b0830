package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 DoubleTag: an immutable double NBT value. */
public class DoubleTag extends NumericTag {
    private final double data;

    public DoubleTag(double data) { this.data = data; }

    @Override public Number value() { return data; }

    @Override public byte m_7060_() { return TAG_DOUBLE; }

    @Override public DoubleTag m_6426_() { return this; }

    @Override public String toString() { return data + "d"; }
}
