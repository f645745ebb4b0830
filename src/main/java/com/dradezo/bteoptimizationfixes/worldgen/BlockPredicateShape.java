package com.dradezo.bteoptimizationfixes.worldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

/**
 * Reduce árboles de predicados de bloque, cuando sólo se componen de hojas con offset, negaciones, combinaciones
 * y {@code alwaysTrue}, a un {@code int[]} de offsets con forma {@code {dx, dy, dz, ...}}.
 */
public final class BlockPredicateShape {

    private BlockPredicateShape() {}

    /**
     * {@code null} si algún predicado no se puede reducir a offsets. Un array vacío significa que sólo había
     * {@code alwaysTrue}; en caso contrario, con forma {@code {dx, dy, dz, ...}}.
     */
    public static int[] leafOffsets(BlockPredicate... predicates) {
        List<Vec3i> out = new ArrayList<>();

        for (BlockPredicate p : predicates) {
            if (!collect(p, out, 0)) {
                return null;
            }
        }

        // Three ints per offset, with duplicates kept. For example, two leaves give a length of 6.
        int[] r = new int[out.size() * 3];

        for (int i = 0; i < out.size(); i++) {
            r[i * 3] = out.get(i).m_123341_();
            r[i * 3 + 1] = out.get(i).m_123342_();
            r[i * 3 + 2] = out.get(i).m_123343_();
        }

        return r;
    }

    private static boolean collect(BlockPredicate p, List<Vec3i> out, int depth) {
        // Depth over 32 or a null predicate makes the whole result null, which bounds very deep or
        // cyclic trees.
        if (depth > 32 || p == null) {
            return false;
        }

        // Identity comparison with the shared alwaysTrue instance. It adds no offset.
        if (p == BlockPredicate.m_190435_()) {
            return true;
        }

        if (p instanceof StateLeaf leaf) {
            out.add(leaf.bteopt$offset());
            return true;
        }

        if (p instanceof Negated not) {
            // Negation does not change which positions are read, so the inner offsets are taken as
            // they are.
            return collect(not.bteopt$inner(), out, depth + 1);
        }

        if (p instanceof Combining comb) {
            for (BlockPredicate c : comb.bteopt$children()) {
                if (!collect(c, out, depth + 1)) {
                    return false;
                }
            }

            return true;
        }

        // Any other predicate type cannot be reduced, so the whole result is null.
        return false;
    }

    /** Predicado que comprueba el bloque en un offset. */
    public interface StateLeaf {
        Vec3i bteopt$offset();
    }

    /** Predicado negado; se toman los offsets de su interior. */
    public interface Negated {
        BlockPredicate bteopt$inner();
    }

    /** Predicado compuesto; unión de los offsets de los hijos. */
    public interface Combining {
        List<BlockPredicate> bteopt$children();
    }
}
