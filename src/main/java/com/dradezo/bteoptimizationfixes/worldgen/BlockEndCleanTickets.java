package com.dradezo.bteoptimizationfixes.worldgen;

import java.util.Comparator;
import java.util.Deque;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/**
 * Tickets propios que mantienen cargado el chunk central de una estructura de B'The End hasta que termina su
 * pasada de limpieza.
 */
public final class BlockEndCleanTickets {

    private BlockEndCleanTickets() {}

    /** Ticket de limpieza; se retira a mano tras la pasada. */
    public static final TicketType<ChunkPos> CLEAN_AREA =
            TicketType.m_9462_("bteopt_blockend_clean", Comparator.comparingLong(ChunkPos::m_45588_));

    /** Intentos de espera a que el chunk esté cargado antes de ejecutar la pasada de todos modos. */
    private static final int MAX_WAIT_POLLS = 2400;

    /** Añade el ticket de limpieza sobre el chunk indicado. */
    public static void request(ServerLevel level, int cx, int cz) {
        ChunkPos pos = new ChunkPos(cx, cz);
        // Level 0 with the position as key. The removal after the pass must use the same type,
        // position and level to drop this ticket.
        level.m_7726_().m_8387_(CLEAN_AREA, pos, 0, pos);
    }

    /**
     * Envuelve la pasada: mientras el chunk central no esté cargado se vuelve a poner al principio de la cola,
     * hasta {@link #MAX_WAIT_POLLS} intentos. Después ejecuta la pasada y retira el ticket.
     */
    public static Runnable whenLoaded(Deque<Runnable> tasks, ServerLevel level, int cx, int cz, Runnable scan) {
        return new Runnable() {
            private int polls;

            @Override
            public void run() {
                // After MAX_WAIT_POLLS failed checks the pass runs anyway, so a chunk that never
                // loads cannot requeue the task forever. The ticket is removed in both cases.
                if (level.m_7726_().m_7131_(cx, cz) != null || ++polls >= MAX_WAIT_POLLS) {
                    scan.run();
                    ChunkPos pos = new ChunkPos(cx, cz);
                    level.m_7726_().m_8438_(CLEAN_AREA, pos, 0, pos);
                } else {
                    // addFirst keeps this wait ahead of tasks queued later, so they do not run
                    // before the pass.
                    tasks.addFirst(this);
                }
            }
        };
    }
}
