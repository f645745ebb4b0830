package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for Minecraft 1.19.2 StructureTemplateManager: the cache of structure templates by id, filled from the
 * template sources (data packs in vanilla) and emptied by a resource reload.
 * Keep {@link #structureRepository} the ONLY non-static Map field declared here: FirstStartRecipeReload finds the
 * cache by reflection that way (with two Map fields it gives up).
 */
public class StructureTemplateManager {
    /** structureRepository: the cache, id to template (empty Optional when no source has it). */
    private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new ConcurrentHashMap<>();
    /** Where uncached templates load from, in order (data packs in vanilla). A List on purpose, see above. */
    private final List<Function<ResourceLocation, Optional<StructureTemplate>>> sources = new CopyOnWriteArrayList<>();

    public StructureTemplateManager() {}

    /** Adds a source templates load from (what a data pack's structures folder is in vanilla). */
    public void addSource(Function<ResourceLocation, Optional<StructureTemplate>> source) { sources.add(source); }

    /** get: the cached template, else the first source's and cached (cached as empty when no source has it). */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return structureRepository.computeIfAbsent(id, this::load);
    }

    /** getOrCreate: the template under id, or a new empty one put in the cache (what a structure block saves into). */
    public StructureTemplate getOrCreate(ResourceLocation id) {
        Optional<StructureTemplate> found = m_230407_(id);
        if (found.isPresent()) return found.get();
        StructureTemplate created = new StructureTemplate();
        structureRepository.put(id, Optional.of(created));
        return created;
    }

    /** onResourceManagerReload: a resource reload empties the cache; templates load again from the sources. */
    public void onResourceManagerReload() { structureRepository.clear(); }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        for (Function<ResourceLocation, Optional<StructureTemplate>> source : sources) {
            Optional<StructureTemplate> t = source.apply(id);
            if (t != null && t.isPresent()) return t;
        }
        return Optional.empty();
    }
}
