package com.dradezo.bteoptimizationfixes.compat.mimic;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Estado SavedData por mundo de la rama "template": cuantos mimic se reservaron por clave
 * estructura+arranque y que posiciones marcadas siguen pendientes de conversion.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MimicTemplateData extends SavedData {

    private static final String NAME = "bte_optimization_fixes_mimics";
    /**
     * One instance per loaded server level, filled on load and dropped on unload. get returns null
     * for any level outside that window, and callers must handle it.
     */
    private static final Map<ServerLevel, MimicTemplateData> LOADED = new ConcurrentHashMap<>();

    /** clave estructura+arranque -> mimics "gastados" (instanciados o pendientes). */
    private final Map<String, Integer> counts = new HashMap<>();
    /** posiciones marcadas (long) reservadas, aun no convertidas. */
    private final LongSet forced = new LongOpenHashSet();

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Reads the existing saved data under NAME, or starts empty for a new world.
            LOADED.put(level, level.m_8895_().m_164861_(MimicTemplateData::load, MimicTemplateData::new, NAME));
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            LOADED.remove(level);
        }
    }

    public static MimicTemplateData get(ServerLevel level) {
        return LOADED.get(level);
    }

    /** Reserva un slot en la clave y marca la posicion para conversion. False si se alcanzo el tope. */
    public synchronized boolean tryReserve(String structureKey, int max, long markerPos) {
        // Counts never decrease, so a key that reaches max stays refused. Marking dirty makes the
        // new count and position persist on the next save.
        int n = counts.getOrDefault(structureKey, 0);
        if (n >= max) {
            return false;
        }
        counts.put(structureKey, n + 1);
        forced.add(markerPos);
        m_77762_();
        return true;
    }

    /** Consume la marca de una posicion: true si estaba forzada (conviertela) y la quita. */
    public synchronized boolean consumeForced(long markerPos) {
        // Each position converts at most once; a second call for the same position returns false
        // without touching the save.
        if (!forced.remove(markerPos)) {
            return false;
        }
        m_77762_();
        return true;
    }

    private static MimicTemplateData load(CompoundTag tag) {
        MimicTemplateData data = new MimicTemplateData();
        CompoundTag counts = tag.m_128469_("Counts");
        for (String key : counts.m_128431_()) {
            data.counts.put(key, counts.m_128451_(key));
        }
        for (long pos : tag.m_128467_("Forced")) {
            data.forced.add(pos);
        }
        return data;
    }

    @Override
    public synchronized CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag c = new CompoundTag();
        counts.forEach(c::m_128405_);
        tag.m_128365_("Counts", c);
        tag.m_128365_("Forced", new LongArrayTag(forced.toLongArray()));
        return tag;
    }
}
