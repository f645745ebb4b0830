package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.19.2 MultiPackResourceManager: files of the loaded data packs; here the packs are kept
 * as in-memory files put by the host or a test (later puts of the same id win, like a higher pack).
 */
public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, Resource> files = new LinkedHashMap<>();

    public MultiPackResourceManager() {
    }

    /** Host/test: adds a text file, e.g. id "minecraft:loot_tables/chests/a.json". */
    public MultiPackResourceManager put(String packId, ResourceLocation id, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        files.put(id, new Resource(packId, () -> new ByteArrayInputStream(bytes)));
        return this;
    }

    @Override public Optional<Resource> m_213713_(ResourceLocation id) { return Optional.ofNullable(files.get(id)); }

    @Override public Map<ResourceLocation, Resource> m_214159_(String dir, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        files.forEach((id, r) -> {
            if (id.m_135815_().startsWith(dir + "/") && filter.test(id)) out.put(id, r);
        });
        return out;
    }
}
