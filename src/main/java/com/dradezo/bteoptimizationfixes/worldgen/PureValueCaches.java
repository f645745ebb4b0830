package com.dradezo.bteoptimizationfixes.worldgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/**
 * Cachés de tamaño fijo y asociación directa para valores puros: cada entrada guarda la coordenada completa y
 * una colisión sobrescribe la entrada anterior.
 */
public final class PureValueCaches {

    private PureValueCaches() {}

    /** Mezcla una clave de 64 bits en un índice de 32 bits. */
    private static int mix(long h) {
        h *= 0x9E3779B97F4A7C15L;

        // Folds the high half into the low bits, so the index taken with & (SIZE - 1) depends on
        // all 64 bits.
        return (int) (h ^ (h >>> 32));
    }

    /** Altura de las islas del End por columna; NaN si no está guardada. */
    public static final class EndIslandHeights {

        /**
         * A power of two, so & (SIZE - 1) equals the remainder by SIZE.
         */
        private static final int SIZE = 16384;
        private record Entry(int x, int z, float value) {}
        private final Entry[] table = new Entry[SIZE];

        public float get(int x, int z) {
            // z is masked to 32 unsigned bits, so a negative z does not fill the high half with
            // ones and wipe out x.
            Entry e = table[mix(((long) x << 32) ^ (z & 0xFFFFFFFFL)) & (SIZE - 1)];

            // Full coordinates are stored, so a colliding column reads as a miss. A stored NaN
            // also reads as a miss.
            return (e != null && e.x == x && e.z == z) ? e.value : Float.NaN;
        }

        public void put(int x, int z, float value) {
            table[mix(((long) x << 32) ^ (z & 0xFFFFFFFFL)) & (SIZE - 1)] = new Entry(x, z, value);
        }
    }

    /** Bioma por celda (x, y, z). */
    public static final class UncachedBiomes {

        private static final int SIZE = 32768;
        private record Entry(int x, int y, int z, Holder<Biome> biome) {}
        private final Entry[] table = new Entry[SIZE];

        private static int index(int x, int y, int z) {
            // Different (x, y, z) cells may share an index. The full coordinates stored in Entry
            // tell them apart.
            return mix((x * 522133279L ^ ((long) y << 21)) * 31L + z) & (SIZE - 1);
        }

        /** El bioma guardado, o null. */
        public Holder<Biome> get(int x, int y, int z) {
            Entry e = table[index(x, y, z)];

            // null also means a miss, so storing a null biome reads as not cached.
            return e != null && e.x == x && e.y == y && e.z == z ? e.biome : null;
        }

        public void put(int x, int y, int z, Holder<Biome> biome) {
            table[index(x, y, z)] = new Entry(x, y, z, biome);
        }
    }
}
