/*
 * Loads mimic settings from a JSON file in the Forge config directory, with the file's top-level
 * keys laid over built-in defaults, and keeps a single immutable instance until invalidate()
 * clears it. get() uses double-checked locking on a volatile field, so the file is read once per
 * invalidation, and load() writes the defaults to disk when the file is absent. isImportantItem is
 * the shared test that the chest logic relies on.
 */
package com.dradezo.bteoptimizationfixes.compat.mimic;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;

// Ajustes de mimics leídos del json de la carpeta de configuración; se cachean hasta invalidate()
public final class MimicConfig {

    private static final String FILE = "bte_optimization_fixes-mimics.json";

    public final Set<ResourceLocation> excludedStructures;
    public final int templateChestChance;  // mínimo 1
    public final int maxMimicsPerStructure;
    public final Set<String> importantNamespaces;
    public final Set<ResourceLocation> importantItems;
    public final Set<ResourceLocation> importantLootTables;

    private MimicConfig(Set<ResourceLocation> excludedStructures, int templateChestChance,
                        int maxMimicsPerStructure, Set<String> importantNamespaces,
                        Set<ResourceLocation> importantItems, Set<ResourceLocation> importantLootTables) {
        this.excludedStructures = excludedStructures;
        // Out-of-range values are clamped rather than rejected: a chance of 0 or -5 becomes 1, and
        // a negative maximum becomes 0.
        this.templateChestChance = Math.max(1, templateChestChance);
        this.maxMimicsPerStructure = Math.max(0, maxMimicsPerStructure);
        this.importantNamespaces = importantNamespaces;
        this.importantItems = importantItems;
        this.importantLootTables = importantLootTables;
    }

    /**
     * volatile ensures that a thread reading a non-null instance sees it fully constructed.
     */
    private static volatile MimicConfig instance;

    public static MimicConfig get() {
        MimicConfig c = instance;
        // The lock is taken only while no instance is cached; the second null check inside stops
        // two threads from both calling load.
        if (c == null) {
            synchronized (MimicConfig.class) {
                if (instance == null) instance = load();
                c = instance;
            }
        }
        return c;
    }

    // Fuerza a volver a leer el json en el próximo get()
    public static void invalidate() {
        // The next get() reloads the file, while callers that already hold the old instance keep
        // using it.
        instance = null;
    }

    /**
     * The defaults object is built fresh on each call, so merging the file into it never alters
     * shared state.
     */
    private static JsonObject defaults() {
        JsonObject o = new JsonObject();
        o.add("excluded_structures", new JsonArray());
        o.addProperty("template_chest_chance", 10);
        o.addProperty("max_mimics_per_structure", 3);
        o.add("important_namespaces", array(List.of("endrem", "kubejs")));
        o.add("important_items", array(List.of(
                "supplementaries:cartographers_quill")));
        // Los cofres rellenos sin loot table se juzgan por su contenido; no dependen de esta lista
        o.add("important_loot_tables", array(List.of(
                // Cuarteles de Betterfortresses
                "betterfortresses:chests/quarters",
                // Bastiones
                "minecraft:chests/bastion_treasure",
                "minecraft:chests/bastion_other",
                "minecraft:chests/bastion_bridge",
                "minecraft:chests/bastion_hoglin_stable")));
        return o;
    }

    private static JsonArray array(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static MimicConfig load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve(FILE);
        JsonObject json = defaults();
        try {
            if (Files.isRegularFile(path)) {
                try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    JsonObject read = JsonParser.parseReader(r).getAsJsonObject();
                    // Each key in the file replaces the whole default value for that key, so
                    // arrays are replaced rather than merged; keys the code does not read are kept
                    // but unused.
                    for (String key : read.keySet()) json.add(key, read.get(key));
                }
            } else {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    gson.toJson(json, w);
                }
            }
        } catch (Exception e) {
            BTEOptimizationFixes.LOGGER.warn("[bteopt] No se pudo leer {}: {}", path, e.toString());
        }
        // LinkedHashSet keeps the file's order and drops duplicate namespaces.
        Set<String> namespaces = new LinkedHashSet<>();
        for (JsonElement e : json.getAsJsonArray("important_namespaces")) {
            namespaces.add(e.getAsString());
        }
        return new MimicConfig(
                ids(json, "excluded_structures"),
                json.get("template_chest_chance").getAsInt(),
                json.get("max_mimics_per_structure").getAsInt(),
                Collections.unmodifiableSet(namespaces),
                ids(json, "important_items"),
                ids(json, "important_loot_tables"));
    }

    /**
     * A missing key yields an empty set, and entries that parse to null are dropped.
     */
    private static Set<ResourceLocation> ids(JsonObject json, String key) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (json.has(key)) {
            for (JsonElement e : json.getAsJsonArray(key)) {
                ResourceLocation rl = ResourceLocation.m_135820_(e.getAsString());
                if (rl != null) out.add(rl);
            }
        }
        return Collections.unmodifiableSet(out);
    }

    // Importante por ser del namespace o el item exacto especificado
    public boolean isImportantItem(ResourceLocation id) {
        // A null id is never important; otherwise "ns:x" matches either when "ns" is a listed
        // namespace or when "ns:x" itself is listed.
        return id != null && (importantNamespaces.contains(id.m_135827_())
                || importantItems.contains(id));
    }
}
