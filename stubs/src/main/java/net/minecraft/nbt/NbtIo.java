/*
 * Moves NBT between gzip streams and this package's tag classes by way of adventure-nbt. Reading
 * decodes a root compound with adventure's unlimited reader and rebuilds it through from, which
 * recurses into compounds and lists. Writing mirrors this through to. A written list takes its
 * element type from its first converted item, or END when the list is empty. Any tag class outside
 * the twelve handled ones throws IllegalArgumentException.
 */
package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagType;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongArrayBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.ShortBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/** Stand-in for Minecraft 1.19.2 NbtIo: gzip NBT read/write, the bytes done by adventure-nbt. */
public class NbtIo {
    private NbtIo() {
    }

    /** readCompressed: gzip NBT stream to a CompoundTag */
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        return fromBinary(BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP));
    }

    /** writeCompressed: CompoundTag to a gzip NBT stream */
    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        BinaryTagIO.writer().write(toBinary(tag), out, BinaryTagIO.Compression.GZIP);
    }

    private static CompoundTag fromBinary(CompoundBinaryTag in) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, ? extends BinaryTag> e : in) {
            tag.m_128365_(e.getKey(), from(e.getValue()));
        }
        return tag;
    }

    private static Tag from(BinaryTag b) {
        if (b instanceof ByteBinaryTag t) return new ByteTag(t.value());
        if (b instanceof ShortBinaryTag t) return new ShortTag(t.value());
        if (b instanceof IntBinaryTag t) return new IntTag(t.value());
        if (b instanceof LongBinaryTag t) return new LongTag(t.value());
        if (b instanceof FloatBinaryTag t) return new FloatTag(t.value());
        if (b instanceof DoubleBinaryTag t) return new DoubleTag(t.value());
        if (b instanceof StringBinaryTag t) return new StringTag(t.value());
        if (b instanceof ByteArrayBinaryTag t) return new ByteArrayTag(t.value());
        if (b instanceof IntArrayBinaryTag t) return new IntArrayTag(t.value());
        if (b instanceof LongArrayBinaryTag t) return new LongArrayTag(t.value());
        if (b instanceof CompoundBinaryTag t) return fromBinary(t);
        if (b instanceof ListBinaryTag t) {
            ListTag list = new ListTag();
            for (BinaryTag e : t) list.add(from(e));
            return list;
        }
        throw new IllegalArgumentException("Unknown NBT type " + b.type().id());
    }

    private static CompoundBinaryTag toBinary(CompoundTag tag) {
        CompoundBinaryTag.Builder b = CompoundBinaryTag.builder();
        for (String key : tag.m_128431_()) {
            b.put(key, to(tag.m_128423_(key)));
        }
        return b.build();
    }

    private static BinaryTag to(Tag t) {
        if (t instanceof ByteTag n) return ByteBinaryTag.byteBinaryTag(n.value().byteValue());
        if (t instanceof ShortTag n) return ShortBinaryTag.shortBinaryTag(n.value().shortValue());
        if (t instanceof IntTag n) return IntBinaryTag.intBinaryTag(n.value().intValue());
        if (t instanceof LongTag n) return LongBinaryTag.longBinaryTag(n.value().longValue());
        if (t instanceof FloatTag n) return FloatBinaryTag.floatBinaryTag(n.value().floatValue());
        if (t instanceof DoubleTag n) return DoubleBinaryTag.doubleBinaryTag(n.value().doubleValue());
        if (t instanceof StringTag s) return StringBinaryTag.stringBinaryTag(s.value());
        if (t instanceof ByteArrayTag a) return ByteArrayBinaryTag.byteArrayBinaryTag(a.value());
        if (t instanceof IntArrayTag a) return IntArrayBinaryTag.intArrayBinaryTag(a.value());
        if (t instanceof LongArrayTag a) return LongArrayBinaryTag.longArrayBinaryTag(a.value());
        if (t instanceof CompoundTag c) return toBinary(c);
        if (t instanceof ListTag l) {
            List<BinaryTag> items = new ArrayList<>();
            for (Tag e : l) items.add(to(e));
            BinaryTagType<? extends BinaryTag> type = items.isEmpty() ? BinaryTagTypes.END : items.get(0).type();
            return ListBinaryTag.listBinaryTag(type, items);
        }
        throw new IllegalArgumentException("Unknown NBT tag " + t);
    }
}
