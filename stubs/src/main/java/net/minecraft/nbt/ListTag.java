package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.19.2 ListTag: an ordered NBT list whose elements share one tag type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    /** Element type id (0 while empty). */
    public byte elementType() { return list.isEmpty() ? TAG_END : type; }

    private void check(Tag t) {
        if (!list.isEmpty() && t.m_7060_() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        }
        type = t.m_7060_();
    }

    @Override public Tag get(int i) { return list.get(i); }

    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag t) {
        // With at most one element this stub's set takes a tag of any type, while Minecraft throws
        // once the list has a type.
        if (list.size() > 1) check(t); else type = t.m_7060_();
        return list.set(i, t);
    }

    @Override public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public byte m_7060_() { return TAG_LIST; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
}
