package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 StringTag: an immutable string NBT value. */
public class StringTag implements Tag {
    private final String data;

    public StringTag(String data) { this.data = data; }

    /** The held string (stand-in accessor). */
    public String value() { return data; }

    @Override public byte m_7060_() { return TAG_STRING; }

    @Override public StringTag m_6426_() { return this; }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }

    @Override public int hashCode() { return data.hashCode(); }

    @Override public String toString() { return '"' + data + '"'; }
}
