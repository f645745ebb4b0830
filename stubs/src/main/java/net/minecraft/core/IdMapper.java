package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft 1.19.2 IdMapper: numbers values in the order they are added (by identity). */
public class IdMapper<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    /** add: gives the value the next id (no-op if already present) */
    public synchronized void m_122664_(T value) {
        if (!ids.containsKey(value)) {
            ids.put(value, byId.size());
            byId.add(value);
        }
    }

    /** getId: -1 when absent */
    public synchronized int m_7447_(T value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    /** byId: null when absent */
    public synchronized T m_7942_(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }
}
