package net.minecraft.server.level;

import java.util.Comparator;

/** Stand-in for Minecraft 1.19.2 TicketType: a named chunk-ticket kind with a comparator for its key values. */
public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;

    private TicketType(String name, Comparator<T> comparator) {
        this.name = name;
        this.comparator = comparator;
    }

    /** create(name, comparator) */
    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) {
        return new TicketType<>(name, comparator);
    }

    @Override public String toString() { return name; }
}
