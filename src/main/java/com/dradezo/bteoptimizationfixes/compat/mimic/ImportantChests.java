/*
 * Decides whether a chest block entity must never become a mimic. A chest with a LootTable tag
 * counts only if that table is in a set derived from every loaded loot table and loot modifier; a
 * chest without one counts if any slot holds an item that MimicConfig marks important. The table
 * set is built once by compute under double-checked locking, and it is dropped together with the
 * MimicConfig cache when the server is about to start or datapacks are synced to all players.
 * compute seeds the set, spreads it along table-to-table references until nothing changes, then
 * adds tables named by modifiers that add an important item.
 */
package com.dradezo.bteoptimizationfixes.compat.mimic;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

// Decide si un cofre es importante (nunca será mimic): si su loot table puede dar un item
// importante o, sin loot table, si ya contiene uno.
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImportantChests {

    private ImportantChests() {}

    // Resuelto en el primer uso y cacheado hasta que arranca el servidor o se recarga datapack.
    private static volatile Set<ResourceLocation> importantTables;

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Loot tables and config may differ from the previous run, so both caches are cleared
        // before anything uses them.
        importantTables = null;
        MimicConfig.invalidate(); // volver a leer el json en el próximo uso
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player means the sync goes to every player, as after a datapack reload; a single
        // player joining leaves the caches in place.
        if (event.getPlayer() == null) {
            importantTables = null;
            MimicConfig.invalidate();
        }
    }

    // True = importante, no debe ser mimic; false = puede serlo.
    public static boolean isImportant(MinecraftServer server, BlockEntity be) {
        // Null input answers false, so the chest stays eligible to be a mimic.
        if (server == null || be == null) return false;
        MimicConfig config = MimicConfig.get();
        CompoundTag nbt = be.m_187482_();
        // A chest with a LootTable entry is judged only by that table and never by its current
        // contents; a table name that parses to null gives false.
        if (nbt.m_128425_("LootTable", 8)) {
            ResourceLocation table = ResourceLocation.m_135820_(nbt.m_128461_("LootTable"));
            return table != null && tables(server).contains(table);
        }
        // Cofre sin loot table: se miran los items que ya tiene.
        if (be instanceof Container container) {
            // The loop stops at the first important item, and empty stacks are skipped.
            for (int i = 0; i < container.m_6643_(); i++) {
                ItemStack stack = container.m_8020_(i);
                if (!stack.m_41619_()
                        && config.isImportantItem(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) {
                    return true;
                }
            }
        }
        // Reached both by containers holding nothing important and by block entities that are not
        // Containers.
        return false;
    }

    private static Set<ResourceLocation> tables(MinecraftServer server) {
        // This is the lock-free fast path: a non-null volatile read is returned directly.
        Set<ResourceLocation> t = importantTables;
        if (t != null) return t;
        synchronized (ImportantChests.class) {
            // A second check under the lock ensures that only one thread runs the costly compute
            // after an invalidation.
            if (importantTables == null) importantTables = compute(server);
            return importantTables;
        }
    }

    private static Set<ResourceLocation> compute(MinecraftServer server) {
        long start = System.nanoTime();
        MimicConfig config = MimicConfig.get();
        ResourceManager rm = server.m_177941_();
        // Both maps are keyed by id without the directory prefix, so a key matches LootTable tags
        // and "loot_table" references directly.
        Map<ResourceLocation, JsonElement> tables = readAll(rm, "loot_tables");
        Map<ResourceLocation, JsonElement> modifiers = readAll(rm, "loot_modifiers");

        // Semilla: las tablas de la config y las que tocan un item importante.
        Map<ResourceLocation, Set<ResourceLocation>> refs = new HashMap<>();
        // The set is a copy, so the config's unmodifiable set is left as it is, and configured
        // tables count as important even if no file for them was loaded.
        Set<ResourceLocation> important = new HashSet<>(config.importantLootTables);
        // Shared by all tables, so each tag is resolved against the registry at most once per
        // compute.
        Map<TagKey<Item>, Boolean> tagCache = new HashMap<>();
        for (var e : tables.entrySet()) {
            Scan scan = new Scan();
            scan.walk(e.getValue());
            // References are recorded for every table, including tables already marked important.
            refs.put(e.getKey(), scan.tables);
            if (scan.hasImportant(config, tagCache)) important.add(e.getKey());
        }

        // Propagar: una tabla que referencia una tabla importante también lo es,
        // hasta que la lista llegue a un punto estable.
        boolean changed = true;
        // Each pass can promote tables and the loop ends after a pass that adds none. Example: A
        // references B, B references C, and C is important. If a pass visits A before B, it adds
        // only B, the next pass adds A, and a third pass with no change ends the loop.
        while (changed) {
            changed = false;
            for (var e : refs.entrySet()) {
                if (important.contains(e.getKey())) continue;
                for (ResourceLocation r : e.getValue()) {
                    if (important.contains(r)) {
                        important.add(e.getKey());
                        changed = true;
                        break;
                    }
                }
            }
        }

        // La otra vía hacia un cofre es un modificador de loot que añade un item importante.
        // Cualquiera de las tablas a las que apunta pasa a ser importante.
        int fromModifiers = 0;
        // Modifiers are read as a flat list of every string in them, with no regard to their
        // structure.
        for (JsonElement json : modifiers.values()) {
            List<String> strings = new ArrayList<>();
            collectStrings(json, strings);
            boolean addsImportant = false;
            for (String s : strings) {
                ResourceLocation rl = ResourceLocation.m_135820_(s);
                // Since && binds tighter than ||, a string counts either as a registered item that
                // isImportantItem accepts or as an id already in the important set.
                if (rl != null && (config.isImportantItem(rl) && ForgeRegistries.ITEMS.containsKey(rl)
                        || important.contains(rl))) {
                    addsImportant = true;
                    break;
                }
            }
            if (!addsImportant) continue;
            for (String s : strings) {
                ResourceLocation rl = ResourceLocation.m_135820_(s);
                // important.add returns true only for new ids, so fromModifiers counts tables
                // added here and not tables already present. This runs after propagation, so it
                // does not feed back into the reference loop.
                if (rl != null && tables.containsKey(rl) && important.add(rl)) fromModifiers++;
            }
        }

        BTEOptimizationFixes.LOGGER.info(
                "[bteopt] Cofres importantes (nunca seran mimic): {} tablas de botin de {} "
                        + "({} por modificadores) en {} ms. Lista en logs/bteopt_important_loot_tables.txt",
                important.size(), tables.size(), fromModifiers,
                (System.nanoTime() - start) / 1_000_000L);
        // The sorted list is written for inspection only, and a failed write does not prevent
        // returning the result.
        try {
            List<String> lines = new ArrayList<>();
            important.stream().map(ResourceLocation::toString).sorted().forEach(lines::add);
            Files.write(FMLPaths.GAMEDIR.get().resolve("logs/bteopt_important_loot_tables.txt"), lines);
        } catch (Exception ignored) {}
        // The returned set is unmodifiable, so the cached set shared between threads cannot be
        // changed by callers.
        return Collections.unmodifiableSet(important);
    }

    private static Map<ResourceLocation, JsonElement> readAll(ResourceManager rm, String dir) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        for (var e : rm.m_214159_(dir, p -> p.m_135815_().endsWith(".json")).entrySet()) {
            ResourceLocation file = e.getKey();
            // Drops the dir prefix with its slash and the ".json" suffix; for example, with dir
            // "loot_tables", "loot_tables/chests/x.json" becomes "chests/x" under the file's
            // namespace.
            String path = file.m_135815_().substring(dir.length() + 1,
                    file.m_135815_().length() - ".json".length());
            // A file that fails to open or parse is skipped silently and is left out of the map.
            try (Reader r = e.getValue().m_215508_()) {
                out.put(new ResourceLocation(file.m_135827_(), path), JsonParser.parseReader(r));
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    /**
     * Depth-first, this gathers every string value at any depth; object keys, numbers, booleans
     * and nulls are ignored.
     */
    private static void collectStrings(JsonElement json, List<String> out) {
        if (json == null) return;
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            out.add(json.getAsString());
        } else if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) collectStrings(e, out);
        } else if (json.isJsonObject()) {
            for (var e : json.getAsJsonObject().entrySet()) collectStrings(e.getValue(), out);
        }
    }

    /**
     * Gathers the item, tag and table ids that the entries of a single JSON tree mention.
     */
    private static final class Scan {
        final Set<ResourceLocation> items = new HashSet<>();
        final Set<ResourceLocation> tags = new HashSet<>();
        final Set<ResourceLocation> tables = new HashSet<>();

        void walk(JsonElement json) {
            if (json == null) return;
            if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) walk(e);
                return;
            }
            if (!json.isJsonObject()) return;
            JsonObject o = json.getAsJsonObject();
            // es estructura comun de las entradas de tablas de botin y modificadores
            if (o.has("type") && o.has("name") && o.get("type").isJsonPrimitive()
                    && o.get("name").isJsonPrimitive()) {
                String type = o.get("type").getAsString();
                ResourceLocation name = ResourceLocation.m_135820_(o.get("name").getAsString());
                if (name != null) {
                    if (type.endsWith("item")) items.add(name);
                    else if (type.endsWith("tag")) tags.add(name);
                    else if (type.endsWith("loot_table")) tables.add(name);
                }
            }
            // Recursion continues into nested objects and arrays even after a match, so entries
            // nested inside other entries are also found.
            for (var e : o.entrySet()) {
                if (e.getValue().isJsonObject() || e.getValue().isJsonArray()) walk(e.getValue());
            }
        }

        /**
         * Direct items are checked first because they cost no registry lookup; the first hit
         * returns true.
         */
        boolean hasImportant(MimicConfig config, Map<TagKey<Item>, Boolean> tagCache) {
            for (ResourceLocation item : items) {
                if (config.isImportantItem(item)) return true;
            }
            for (ResourceLocation tag : tags) {
                TagKey<Item> key = TagKey.m_203882_(Registry.f_122904_, tag);
                Boolean cached = tagCache.get(key);
                if (cached == null) {
                    cached = false;
                    // A tag with no members resolves to false, and that result is cached like any
                    // other.
                    for (Holder<Item> holder : Registry.f_122827_.m_206058_(key)) {
                        if (config.isImportantItem(
                                ForgeRegistries.ITEMS.getKey(holder.m_203334_()))) {
                            cached = true;
                            break;
                        }
                    }
                    tagCache.put(key, cached);
                }
                if (cached) return true;
            }
            return false;
        }
    }
}
