package com.dradezo.bteoptimizationfixes.worldgen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Caché acotada de NoiseChunk por {@link RandomState} y {@link ChunkPos}, con expulsión del usado hace más
 * tiempo.
 */
public final class NoiseChunkCache {

    /** Entradas máximas por RandomState. */
    private static final int CAPACITY = 4096;

    /** Claves débiles por RandomState; cada mapa va en orden de uso. */
    private static final Map<RandomState, LinkedHashMap<Long, NoiseChunk>> BY_STATE = new WeakHashMap<>();

    private NoiseChunkCache() {}

    /**
     * Only put calls this, so lookups never create maps.
     */
    private static LinkedHashMap<Long, NoiseChunk> mapFor(RandomState state) {
        return BY_STATE.computeIfAbsent(state,
                k -> new LinkedHashMap<Long, NoiseChunk>(1024, 0.75f, true) {
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<Long, NoiseChunk> eldest) {
                        return size() > CAPACITY;
                    }
                });
    }

    /** El guardado o null; también renueva el uso. */
    public static synchronized NoiseChunk get(RandomState state, ChunkPos pos) {
        // A plain get, so a lookup for an unknown RandomState creates no map.
        LinkedHashMap<Long, NoiseChunk> map = BY_STATE.get(state);

        return map == null ? null : map.get(pos.m_45588_());
    }

    public static synchronized void put(RandomState state, ChunkPos pos, NoiseChunk noiseChunk) {
        mapFor(state).put(pos.m_45588_(), noiseChunk);
    }

    /** Vacía todas las cachés. */
    public static synchronized void clear() {
        // WeakHashMap has no locking of its own. Every access here goes through these synchronized
        // methods.
        BY_STATE.clear();
    }

}
