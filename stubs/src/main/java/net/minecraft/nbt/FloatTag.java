package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 FloatTag: an immutable float NBT value. */
public class FloatTag extends NumericTag {
    private final float data;

    public FloatTag(float data) { this.data = data; }

    @Override public Number value() { return data; }

    @Override public byte m_7060_() { return TAG_FLOAT; }

    @Override public FloatTag m_6426_() { return this; }

    @Override public String toString() { return data + "f"; }
}
