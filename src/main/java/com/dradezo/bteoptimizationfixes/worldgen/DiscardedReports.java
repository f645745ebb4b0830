package com.dradezo.bteoptimizationfixes.worldgen;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

/** Marca por hilo para omitir la información de hardware de los informes descartados. */
public final class DiscardedReports {

    private DiscardedReports() {}

    /** Si el hilo actual está generando un informe descartado. */
    private static final ThreadLocal<Boolean> INSIDE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Volatile without a lock: several threads racing here may each log once. Only the message is
     * affected.
     */
    private static volatile boolean logged;

    /**
     * Must be paired with exit. exit sets false rather than restoring the previous value, so a
     * nested enter/exit clears the mark early.
     */
    public static void enter() {
        INSIDE.set(Boolean.TRUE);
    }

    public static void exit() {
        INSIDE.set(Boolean.FALSE);
    }

    /** true si el hilo está dentro de un informe descartado; la primera vez lo registra. */
    public static boolean skipHardware() {
        if (!INSIDE.get()) {
            return false;
        }

        if (!logged) {
            // Set before logging, so later calls skip the message.
            logged = true;

            BTEOptimizationFixes.LOGGER.info("[{}] Entidad de estructura que no se pudo cargar: se omite la informacion"
                            + " de hardware del informe descartado (solo se avisa una vez)",
                    "bte_optimization_fixes");
        }

        return true;
    }
}
