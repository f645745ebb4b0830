package com.dradezo.bteoptimizationfixes.compat.summoningrituals;

import com.almostreliable.summoningrituals.inventory.AltarInventory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * Recuperación de ítems del altar.
 *
 * Saca el último ítem insertado mediante {@code popLastInserted()} del propio altar (que libera el slot)
 * y devuelve el stack registrado con {@link #capture(ItemStack)} durante esa llamada. Incluye además un
 * freno contra alternar acciones opuestas demasiado rápido.
 */
public final class AltarItemRetrieval {

    private AltarItemRetrieval() {
    }

    // true mientras se ejecuta popLastInserted desde takeLastInserted.
    private static boolean capturing;
    // Stack registrado durante la captura.
    private static ItemStack captured = ItemStack.f_41583_;
    // Guardarraíl anti-spam: mismo jugador alternando acción opuesta en pocos ticks.
    private static final long REPEAT_GUARD_TICKS = 10L;

    /** ¿Hay una captura en curso? */
    public static boolean isCapturing() {
        return capturing;
    }

    /** Registra el stack capturado. */
    public static void capture(ItemStack stack) {
        captured = stack;
    }

    /** Saca el último ítem insertado del altar y devuelve el stack capturado (vacío si no hubo ninguno). */
    public static ItemStack takeLastInserted(AltarInventory inventory) {
        // The result is reset first so that a pop with no capture returns empty rather than a
        // stale stack.
        capturing = true;
        captured = ItemStack.f_41583_;
        try {
            inventory.popLastInserted(); // libera el slot; el stack llega vía capture()
            return captured;
        } finally {
            // Cleanup happens in finally so that an exception in popLastInserted cannot leave
            // capture on for later calls.
            capturing = false; // nunca dejar el flag pegado
            captured = ItemStack.f_41583_;
        }
    }

    public enum Action {INSERT, RETRIEVE}

    /**
     * Entries are never removed, so there is one entry per player UUID for as long as the process
     * runs.
     */
    private static final Map<UUID, Action> LAST_ACTION = new HashMap<>();
    private static final Map<UUID, Long> LAST_ACTION_TIME = new HashMap<>();

    // Bloquea una acción opuesta a la última del jugador si llega en menos de REPEAT_GUARD_TICKS ticks.
    public static boolean isBlockedRepeat(UUID player, Action action, long now) {
        Action lastAction = LAST_ACTION.get(player);
        Long lastTime = LAST_ACTION_TIME.get(player);
        // Only a switch between opposite actions is limited; repeating the same action is never
        // blocked.
        if (lastAction == null || lastTime == null || lastAction == action) {
            return false;
        }
        long elapsed = now - lastTime;
        // A negative elapsed time, for example after a tick counter reset, is not blocked. With a
        // gap of 10 ticks, an action at lastTime+9 is blocked and one at lastTime+10 is allowed.
        if (elapsed >= 0 && elapsed < REPEAT_GUARD_TICKS) {
            // Pushing the time forward means that continuous fast toggling stays blocked until
            // there is a pause of 10 ticks.
            LAST_ACTION_TIME.put(player, now); // alternancia rápida: sliding window
            return true;
        }
        return false;
    }

    public static void record(UUID player, Action action, long now) {
        LAST_ACTION.put(player, action);
        LAST_ACTION_TIME.put(player, now);
    }
}
