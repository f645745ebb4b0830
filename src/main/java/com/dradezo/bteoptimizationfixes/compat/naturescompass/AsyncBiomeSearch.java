package com.dradezo.bteoptimizationfixes.compat.naturescompass;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Busqueda de bioma asincrona para Nature's Compass. La espiral de muestreo se recorre en un hilo
 * coordinador y cada lote de coordenadas se comprueba en paralelo en un ForkJoinPool propio; el
 * resultado se publica en un {@link Job} que se consulta despues.
 */
public final class AsyncBiomeSearch {
    /** Coordenadas por lote que se comprueban en paralelo. */
    private static final int BATCH = 256;

    private static final AtomicInteger THREADS = new AtomicInteger();
    /**
     * One coordinator thread per concurrent search. Daemon threads do not keep the JVM alive at
     * shutdown.
     */
    private static final ExecutorService COORDINATOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BTEOpt-BiomeSearch-" + THREADS.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    /** Pool propio de trabajadores: entre 1 y 6 hilos, dejando dos nucleos libres. */
    private static final ForkJoinPool POOL = new ForkJoinPool(
            Math.max(1, Math.min(6, Runtime.getRuntime().availableProcessors() - 2)),
            pool -> {
                ForkJoinWorkerThread t = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
                t.setName("BTEOpt-BiomeSearch-Worker-" + t.getPoolIndex());
                t.setDaemon(true);
                return t;
            },
            null, false);

    private AsyncBiomeSearch() {
    }

    /** Estado y resultado de una busqueda asincrona. */
    public static final class Job {
        private volatile boolean done;
        private volatile boolean cancelled;
        private volatile int radius;
        /**
         * These fields are plain, not volatile. They are written before the volatile done, so read
         * them only after isDone() returns true.
         */
        private boolean found;
        private int x;
        private int z;
        private int samples;

        public boolean isDone() {
            return done;
        }

        public void cancel() {
            cancelled = true;
        }

        public int radius() {
            return radius;
        }

        public boolean found() {
            return found;
        }

        public int x() {
            return x;
        }

        public int z() {
            return z;
        }

        /** Numero de muestras recorridas hasta el resultado. */
        public int samples() {
            return samples;
        }
    }

    /**
     * Lanza la busqueda en espiral en segundo plano. sampleSpace es la distancia entre muestras en bloques,
     * maxSamples y maxRadius limitan la busqueda y yValues son las alturas que se comprueban.
     */
    public static Job start(ServerLevel level, ResourceLocation biomeKey, BlockPos startPos,
            int sampleSpace, int maxSamples, int maxRadius, int[] yValues) {
        Job job = new Job();

        BiomeSource source = level.m_7726_().m_8481_().m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        Registry<Biome> registry = level.m_5962_().m_175515_(Registry.f_122885_);
        // Alturas en bloques convertidas a coordenadas de cuarto de bioma.
        int[] quartY = new int[yValues.length];
        for (int i = 0; i < yValues.length; i++) {
            quartY[i] = QuartPos.m_175400_(yValues[i]);
        }

        COORDINATOR.execute(() -> {
            try {
                run(job, source, sampler, registry, biomeKey, startPos, sampleSpace, maxSamples, maxRadius, quartY);
            } catch (Throwable t) {
                // Cualquier error termina la busqueda sin resultado para que el Job no quede colgado.
                BTEOptimizationFixes.LOGGER.error("[bteopt] Error en la busqueda de bioma del Nature's Compass", t);
                // These writes happen before done is set in finally, so a reader that sees done
                // also sees this empty result.
                job.found = false;
                job.x = startPos.m_123341_();
                job.z = startPos.m_123343_();
                job.samples = 0;
            } finally {
                job.done = true;
            }
        });

        return job;
    }

    /** Recorre la espiral por lotes hasta encontrar el bioma, agotar los limites o cancelarse. */
    private static void run(Job job, BiomeSource source, Climate.Sampler sampler, Registry<Biome> registry,
            ResourceLocation biomeKey, BlockPos startPos, int sampleSpace, int maxSamples, int maxRadius,
            int[] quartY) throws Exception {
        int x = startPos.m_123341_();
        int z = startPos.m_123343_();
        int direction = 0;
        int length = 0;
        // The spiral's first sample is the start point itself, since UP does not move. After that,
        // legs grow by one step each turn, going north, east, south, west. With sampleSpace 64
        // that is start, 1 step north, 2 east, 3 south, 4 west, each step 64 blocks.
        int nextLength = sampleSpace;
        int samples = 0;

        // Buffers reutilizados entre lotes.
        int[] bx = new int[BATCH];
        int[] bz = new int[BATCH];
        int[] bs = new int[BATCH];

        while (!job.cancelled) {
            // Genera un lote de coordenadas siguiendo la espiral.
            int n = 0;
            boolean exhausted = false;
            while (n < BATCH) {
                // Limits are checked against the current point before each step. A batch can
                // therefore end early, and the points already gathered are still tested.
                if (distance(startPos, x, z) > maxRadius || samples > maxSamples) {
                    exhausted = true; // fuera del radio o sin muestras restantes
                    break;
                }
                switch (direction) {
                    case NORTH -> z -= sampleSpace;
                    case EAST -> x += sampleSpace;
                    case SOUTH -> z += sampleSpace;
                    case WEST -> x -= sampleSpace;
                    default -> {
                    }
                }
                bx[n] = x;
                bz[n] = z;
                bs[n] = samples;
                n++;
                samples++;
                length += sampleSpace;
                if (length >= nextLength) {
                    if (direction != UP) {
                        nextLength += sampleSpace;
                        direction = (direction == WEST) ? NORTH : direction + 1;
                    } else {
                        direction = NORTH;
                    }
                    length = 0;
                }
            }

            if (n > 0) {
                final int count = n;
                // Comprueba el lote en paralelo; el menor indice es el primer acierto en orden de espiral.
                int first = POOL.submit(() -> IntStream.range(0, count).parallel()
                        .filter(i -> !job.cancelled
                                && hasBiome(source, sampler, registry, biomeKey, bx[i], bz[i], quartY))
                        .min()
                        .orElse(-1)).get();
                // Cancelada: no se publica ningun resultado.
                if (job.cancelled) {
                    return;
                }
                if (first >= 0) {
                    job.found = true;
                    job.x = bx[first];
                    job.z = bz[first];
                    job.samples = bs[first];
                    return;
                }
            }

            // Updated once per batch. It is volatile, so it can be polled as progress while the
            // search runs.
            job.radius = distance(startPos, x, z); // progreso de la busqueda
            if (exhausted) {
                job.found = false;
                // When the limits are exhausted, the result reports the last point reached and the
                // number of samples used.
                job.x = x;
                job.z = z;
                job.samples = samples;
                return;
            }
        }
    }

    /** Comprueba si el bioma aparece en alguna de las alturas dadas de esa columna. */
    private static boolean hasBiome(BiomeSource source, Climate.Sampler sampler, Registry<Biome> registry,
            ResourceLocation biomeKey, int x, int z, int[] quartY) {
        int qx = QuartPos.m_175400_(x);
        int qz = QuartPos.m_175400_(z);
        for (int qy : quartY) {
            Biome biome = source.m_203407_(qx, qy, qz, sampler).m_203334_();
            if (biomeKey.equals(registry.m_7981_(biome))) {
                return true;
            }
        }
        return false;
    }

    /** True si la fuente de biomas del generador de este mundo puede producir el bioma. */
    public static boolean canGenerate(ServerLevel level, ResourceLocation biomeKey) {
        for (Holder<Biome> holder : level.m_7726_().m_8481_().m_62218_().m_207840_()) {
            if (holder.m_203373_(biomeKey)) {
                return true;
            }
        }
        return false;
    }

    /** Claves de todos los biomas que la fuente de biomas del generador de este mundo puede producir. */
    public static Set<ResourceLocation> possibleBiomeKeys(ServerLevel level) {
        Set<ResourceLocation> keys = new HashSet<>();
        for (Holder<Biome> holder : level.m_7726_().m_8481_().m_62218_().m_207840_()) {
            holder.m_203543_().ifPresent(k -> keys.add(k.m_135782_()));
        }
        return keys;
    }

    public static int distance(BlockPos start, int x, int z) {
        // Y is copied from start, so height never affects the distance. The result is truncated to
        // an int.
        return (int) Mth.m_14116_((float) start.m_123331_(new BlockPos(x, start.m_123342_(), z)));
    }

    // Direcciones de la espiral; UP es el punto de partida, sin desplazamiento.
    private static final int UP = 0, NORTH = 1, EAST = 2, SOUTH = 3, WEST = 4;
}
