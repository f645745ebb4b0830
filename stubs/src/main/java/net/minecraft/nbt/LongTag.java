package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 LongTag: an immutable long NBT value. */
public class LongTag extends NumericTag {
    private final long data;

    public LongTag(long data) { this.data = data; }

    @Override public Number value() { return data; }

    @Override public byte m_7060_() { return TAG_LONG; }

    @Override public LongTag m_6426_() { return this; }

    @Override public String toString() { return data + "L"; }
}
