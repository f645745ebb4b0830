package org.embeddedt.modernfix.structure;

import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.datafix.DataFixTypes;

/**
 * Stand-in for ModernFix CachingStructureManager: reads structure NBT and upgrades old DataVersions with the
 * DataFixer, keeping each upgraded result in a cache (by id and original content) so a repeated load skips the fixer.
 */
public final class CachingStructureManager {
    /** Per structure id: {original tag, upgraded tag}. */
    private static final Map<ResourceLocation, CompoundTag[]> CACHE = new ConcurrentHashMap<>();

    private CachingStructureManager() {
    }

    /**
     * readStructureTag(location, fixer, input): the gzip NBT of {@code input}; a tag without DataVersion counts
     * as 500; older than the current world version it is upgraded (or taken from the cache).
     */
    public static CompoundTag readStructureTag(ResourceLocation location, DataFixer dataFixer, InputStream input)
            throws IOException {
        CompoundTag tag = NbtIo.m_128939_(input);
        if (!tag.m_128425_("DataVersion", 99)) tag.m_128405_("DataVersion", 500);
        int version = tag.m_128451_("DataVersion");
        int current = SharedConstants.m_183709_().getWorldVersion();
        if (version < current) {
            CompoundTag[] cached = CACHE.get(location);
            if (cached != null && cached[0].equals(tag)) return cached[1].m_6426_();
            CompoundTag original = tag.m_6426_();
            tag = NbtUtils.m_129218_(dataFixer, DataFixTypes.STRUCTURE, tag, version, current);
            CACHE.put(location, new CompoundTag[]{original, tag.m_6426_()});
        }
        return tag;
    }

    /** Host/test: forgets every cached upgrade. */
    public static void clearCache() {
        CACHE.clear();
    }
}
