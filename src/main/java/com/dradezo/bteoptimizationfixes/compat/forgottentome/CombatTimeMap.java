package com.dradezo.bteoptimizationfixes.compat.forgottentome;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// Map de "tiempo en combate" que nunca devuelve null en get(): si no hay timestamp,
// significa "no en combate".
// Las operaciones principales son synchronized.
public final class CombatTimeMap extends HashMap<UUID, Long> {

    /**
     * A quarter of Long.MIN_VALUE rather than MIN_VALUE itself, so a non-negative timestamp below
     * about 6.9e18 minus this value does not overflow a long.
     */
    private static final Long NOT_IN_COMBAT = Long.MIN_VALUE / 4;

    public CombatTimeMap() {}

    public CombatTimeMap(Map<UUID, Long> copy) {
        super(copy);
    }

    @Override
    public synchronized Long get(Object key) {
        Long value = super.get(key);
        return value != null ? value : NOT_IN_COMBAT;
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized Long put(UUID key, Long value) {
        return super.put(key, value);
    }

    @Override
    public synchronized Long remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized int size() {
        return super.size();
    }
}
