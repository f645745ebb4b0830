package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for Minecraft 1.19.2 PackRepository: the ids of the available data packs and of the selected ones, in order. */
public class PackRepository {
    private final List<String> available;
    private final List<String> selected = new ArrayList<>();

    /** All the available packs start selected. */
    public PackRepository(Collection<String> available) {
        this.available = List.copyOf(available);
        this.selected.addAll(available);
    }

    /** getSelectedIds */
    public Collection<String> m_10523_() { return List.copyOf(selected); }

    /** setSelected: selects the given ids that are available, in the given order. */
    public void m_10509_(Collection<String> ids) {
        selected.clear();
        for (String id : ids) {
            if (available.contains(id) && !selected.contains(id)) selected.add(id);
        }
    }
}
