package com.dradezo.bteoptimizationfixes.compat.supplementaries;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Makes the Quill's name apply to the map it's used on.
 *
 * <p>The quill stores a name on itself, but the map it produces starts unnamed.
 * This copies the stored name onto the map as its hover name.
 */
public final class QuillMapName {
    public static final String TAG_NAME = "name";

    private QuillMapName() {}

    /**
     * Apply {@code quill}'s stored name to {@code map}, if the quill has one.
     * Call this when the produced map is added to an inventory.
     */
    public static void apply(ItemStack quill, ItemStack map) {
        // Stops before reading the quill if the map is null or m_41619_() holds, so neither is
        // ever named.
        if (map == null || map.m_41619_()) return;
        CompoundTag tag = quill.m_41783_();
        // 8 = string tag type
        if (tag == null || !tag.m_128425_(TAG_NAME, 8)) return;
        // Surrounding whitespace is trimmed, so a name of only spaces leaves the map unchanged.
        String raw = tag.m_128461_(TAG_NAME).trim();
        if (raw.isEmpty()) return;
        var comp = tryParseJson(raw);
        if (comp == null) {
            // Fallback for text that is not JSON-shaped or failed to parse.
            comp = Component.m_237113_(raw);
        }
        map.m_41714_(comp);
    }

    private static net.minecraft.network.chat.MutableComponent tryParseJson(String raw) {
        // Names are JSON (e.g. {"text":"foo"}) or plain text — try JSON first.
        if (!(raw.startsWith("{") || raw.startsWith("[") || raw.startsWith("\""))) return null;
        try {
            // Malformed JSON throws here; it is treated as plain text rather than failing apply.
            return Component.Serializer.m_130701_(raw);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
