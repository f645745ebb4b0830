package com.dradezo.bteoptimizationfixes.debug;

import java.util.ArrayList;
import java.util.List;

public final class PlayBenchFrames {

    private PlayBenchFrames() {
    }

    /** Si está en marcha, PlayBenchClient registra cada fotograma de la sesión. */
    public static volatile boolean recording;

    /** Configuración gráfica del cliente. */
    public static volatile String clientInfo = "-";


    /**
     * Guarded by its own lock, because frame() and drain() may run on different threads.
     */
    private static final List<Long> FRAMES = new ArrayList<>();

    public static void frame(long nanos) {
        // Checked again here because frame() is public and callers other than PlayBenchClient get
        // the same gate.
        if (!recording) {
            return;
        }
        synchronized (FRAMES) {
            FRAMES.add(nanos);
        }
    }

    /** Vuelca y vacía los fotogramas acumulados, en orden de llegada. */
    public static long[] drain() {
        long[] out;
        // Copying and clearing under one lock means no frame is lost or returned twice between the
        // two steps.
        synchronized (FRAMES) {
            out = FRAMES.stream().mapToLong(Long::longValue).toArray();
            FRAMES.clear();
        }
        return out;
    }
}
