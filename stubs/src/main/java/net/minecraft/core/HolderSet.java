package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for Minecraft 1.19.2 HolderSet: a fixed list of holders. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** stream */
    default java.util.stream.Stream<Holder<T>> m_203614_() {
        return java.util.stream.StreamSupport.stream(spliterator(), false);
    }

    /** contains: same holder, or a holder of the same value */
    boolean m_203333_(Holder<T> holder);

    /** Stand-in for HolderSet.Direct: a list of holders given at construction. */
    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> holders;

        public Direct(List<Holder<T>> holders) {
            this.holders = new ArrayList<>(holders);
        }

        @Override public boolean m_203333_(Holder<T> holder) {
            for (Holder<T> h : holders) {
                if (h == holder || h.m_203334_() == holder.m_203334_()) return true;
            }
            return false;
        }

        @Override public Iterator<Holder<T>> iterator() { return holders.iterator(); }
    }
}
