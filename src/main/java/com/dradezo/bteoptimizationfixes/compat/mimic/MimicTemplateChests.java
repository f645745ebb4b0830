/*
 * After a structure template is placed in a chunk, this code picks some loot chests inside the
 * structure's bounding box and puts the Mimic marker block on the block above each one it picks.
 * The marker block is looked up once by reflection and cached, and a null result turns the whole
 * feature off. Each pick is reserved in MimicTemplateData under a key built from the structure id
 * and its start chunk. Because every chunk of one structure shares that key, the per-structure cap
 * from MimicConfig holds across all the chunks the structure spans.
 */
package com.dradezo.bteoptimizationfixes.compat.mimic;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/** Coloca el marcador de Mimic sobre cofres de estructuras recien generadas. */
public final class MimicTemplateChests {

    /**
     * The Lootr chest also counts as a plain chest. It is matched by registry key, so Lootr does
     * not have to be loaded.
     */
    private static final ResourceLocation LOOTR_CHEST = new ResourceLocation("lootr", "lootr_chest");

    /** Bloque marcador de Mimic, resuelto por reflexion una sola vez; null si Mimic no esta o no se encontro. */
    private static volatile net.minecraft.world.level.block.Block marker;
    /**
     * This is set once the lookup attempt ends, whether it found a block or not, so a missing
     * Mimic is not looked up again on later calls.
     */
    private static volatile boolean resolved;

    private MimicTemplateChests() {
    }

    /**
     * Double-checked locking: resolved is written after marker, so a thread that sees resolved as
     * true also sees the final marker value and never takes the lock.
     */
    private static net.minecraft.world.level.block.Block marker() {
        if (!resolved) {
            synchronized (MimicTemplateChests.class) {
                if (!resolved) {
                    if (ModList.get().isLoaded("mimic")) {
                        try {
                            java.lang.reflect.Method m = Class.forName("ca.lukegrahamlandry.mimic.Constants")
                                    .getMethod("getMimicSpawnBlock");
                            marker = (net.minecraft.world.level.block.Block) m.invoke(null);
                        } catch (Throwable t) {
                            // Any failure, such as a missing class or method or a wrong return
                            // type, leaves marker null, which disables the feature.
                            BTEOptimizationFixes.LOGGER.warn("[bteopt] No se encontro el bloque marcador de Mimic: {}", t.toString());
                        }
                    }
                    resolved = true;
                }
            }
        }
        return marker;
    }

    /**
     * Tras colocar el template de una estructura, sortea los cofres plain con tabla de botin dentro de la caja
     * y pone el marcador encima de los elegidos, reservando cada posicion en {@link MimicTemplateData}.
     */
    public static void afterPlaceInChunk(WorldGenLevel level, Structure structure, ChunkPos start,
                                         BoundingBox box, ChunkPos chunkPos) {
        net.minecraft.world.level.block.Block mark = marker();
        if (mark == null) {
            return;
        }

        // If the id is null, the structure cannot be excluded, so it is still processed.
        ResourceLocation id = level.m_5962_().m_175515_(Registry.f_235725_).m_7981_(structure);
        if (id != null && MimicConfig.get().excludedStructures.contains(id)) {
            return;
        }

        ServerLevel serverLevel = level.m_6018_();
        MimicTemplateData data = MimicTemplateData.get(serverLevel);
        MimicConfig config = MimicConfig.get();
        // A null data value means no load event registered this world. A cap of zero or less turns
        // the feature off.
        if (data == null || config.maxMimicsPerStructure <= 0) {
            return;
        }

        ChunkAccess chunk = level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);
        List<BlockPos> chests = new ArrayList<>();
        for (BlockPos pos : chunk.m_5928_()) {
            if (!box.m_71051_(pos)) {
                continue;
            }
            BlockState state = chunk.m_8055_(pos);
            if (!isPlainChest(state)) {
                continue;
            }
            chests.add(pos.m_7949_());
        }
        if (chests.isEmpty()) {
            return;
        }

        // For example, a structure "minecraft:desert_pyramid" whose start chunk is (3, -7) gives
        // the key "minecraft:desert_pyramid|3|-7". A null id gives "?|3|-7".
        String key = (id != null ? id.toString() : "?") + "|" + start.f_45578_ + "|" + start.f_45579_;
        RandomSource random = level.m_213780_();

        for (BlockPos pos : chests) {
            // Only chests whose block entity has a LootTable tag of string type are candidates.
            BlockEntity be = level.m_7702_(pos);
            // 8 = etiqueta NBT de tipo cadena
            if (be == null || !be.m_187482_().m_128425_("LootTable", 8)) {
                continue;
            }
            BlockPos above = pos.m_7494_();
            // The marker must also lie inside the box, so nothing is written outside the area
            // being placed.
            if (!box.m_71051_(above)) {
                continue;
            }
            BlockState up = level.m_8055_(above);
            if (!(up.m_60795_() || up.m_60713_(Blocks.f_50191_) || up.m_60713_(Blocks.f_50677_))) {
                continue; // no dejamos el mimic enterrado
            }
            if (ImportantChests.isImportant(serverLevel.m_7654_(), be)) {
                continue; // cofre importante
            }
            // This passes one time in templateChestChance. With a value of 4, about a quarter of
            // the chests pass. The roll comes before tryReserve, so only chests that pass use up
            // slots.
            if (random.m_188503_(config.templateChestChance) != 0) {
                continue;
            }
            if (!data.tryReserve(key, config.maxMimicsPerStructure, above.m_121878_())) {
                // This returns instead of continuing, because once the cap is reached no later
                // chest under this key can be reserved.
                return; // tope alcanzado
            }
            // Flag 3 updates the neighbouring blocks and sends the change to clients.
            level.m_7731_(above, mark.m_49966_(), 3);
            level.m_186460_(above, mark, 1);
        }
    }

    /**
     * Any other block, modded chests included, is not treated as plain.
     */
    private static boolean isPlainChest(BlockState state) {
        if (state.m_60713_(Blocks.f_50087_)) {
            return true;
        }
        return LOOTR_CHEST.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }
}
