package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.19.2 LootTables: the loaded loot tables by id. */
public class LootTables {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootTables() {
    }

    /** Host/test: loads a table under an id, as a datapack would. */
    public void put(ResourceLocation id, LootTable table) { tables.put(id, table); }

    /** get: the table, or LootTable.EMPTY for an unknown id */
    public LootTable m_79217_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }
}
