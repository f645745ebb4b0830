package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 IntTag: an immutable int NBT value. */
public class IntTag extends NumericTag {
    private final int data;

    public IntTag(int data) { this.data = data; }

    @Override public Number value() { return data; }

    @Override public byte m_7060_() { return TAG_INT; }

    @Override public IntTag m_6426_() { return this; }

    @Override public String toString() { return data + ""; }
}
