package net.minecraft.nbt;

/** Stand-in for Minecraft 1.19.2 NumericTag: a number tag (byte, short, int, long, float, double). */
public abstract class NumericTag implements Tag {
    /** The held number (stand-in accessor used by CompoundTag's typed getters). */
    public abstract Number value();

    @Override public String toString() { return String.valueOf(value()); }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).value().equals(value());
    }

    @Override public int hashCode() { return value().hashCode(); }
}
