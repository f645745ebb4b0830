package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.19.2 ResourceManager: the files of the loaded packs by id ("ns:dir/path.json"). */
public interface ResourceManager {
    /** getResource: the file, if a pack has it */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** listResources(dir, filter): files under {@code dir} (any namespace) whose id passes the filter, sorted by id */
    Map<ResourceLocation, Resource> m_214159_(String dir, Predicate<ResourceLocation> filter);

    /** Stand-in for ResourceManager.Empty: no files at all. */
    enum Empty implements ResourceManager {
        INSTANCE;

        @Override public Optional<Resource> m_213713_(ResourceLocation id) { return Optional.empty(); }

        @Override public Map<ResourceLocation, Resource> m_214159_(String dir, Predicate<ResourceLocation> filter) {
            return new TreeMap<>();
        }
    }
}
