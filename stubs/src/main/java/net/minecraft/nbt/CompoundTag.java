package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft 1.19.2 CompoundTag: named NBT values in a map, with typed getters/putters. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    /** put: stores the tag, returns the previous one under that key. */
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    /** putInt */
    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }

    /** putLong */
    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }

    /** putString */
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    /** putFloat */
    public void m_128350_(String key, float value) { tags.put(key, new FloatTag(value)); }

    /** putShort */
    public void m_128376_(String key, short value) { tags.put(key, new ShortTag(value)); }

    /** putBoolean (stored as a byte 0/1) */
    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }

    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** getTagType: type id under key, 0 if absent */
    public byte m_128435_(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.m_7060_();
    }

    /** contains(key, type): type 99 matches any numeric tag */
    public boolean m_128425_(String key, int type) {
        int t = m_128435_(key);
        if (t == type) return true;
        if (type != TAG_ANY_NUMERIC) return false;
        return t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    /** getInt (0 if absent or not numeric) */
    public int m_128451_(String key) { return number(key).intValue(); }

    /** getLong */
    public long m_128454_(String key) { return number(key).longValue(); }

    /** getFloat */
    public float m_128457_(String key) { return number(key).floatValue(); }

    /** getBoolean */
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    /** getString ("" if absent or not a string) */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    /** getLongArray (empty if absent) */
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag a ? a.value() : new long[0];
    }

    /** getCompound (a new empty, detached compound if absent) */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): a new empty list if absent or of another element type */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType)) return l;
        return new ListTag();
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
