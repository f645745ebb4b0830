package com.dradezo.bteoptimizationfixes.mixin.blockend;

import com.dradezo.bteoptimizationfixes.worldgen.BlockEndCleanTickets;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Reemplaza la limpieza por lotes de la zona de spawn de Block End
 * ({@code StructureManager$Structure.cleanAreaBatched}).
 *
 * <p>Para cada chunk del rango, si algún bloque suyo toca el radio de limpieza se pide su ticket a
 * {@link BlockEndCleanTickets} y el escaneo se encola para cuando esté cargado; el resto se encola
 * directamente (y su escaneo no hace nada). El escaneo reúne las posiciones a limpiar y las pone a
 * aire en lotes chicos al frente de la cola de tareas.</p>
 */
@Pseudo
@Mixin(targets = "fr.shoqapik.blockend.structures.StructureManager$Structure", remap = false)
public abstract class BlockEndCleanAreaMixin {

    @Shadow(remap = false) public Queue<Runnable> tasks;

    private static final int MIN_X = -125;
    private static final int MAX_X = 125;
    private static final int MIN_Z = -125;
    private static final int MAX_Z = 125;
    /**
     * Positions inside the X/Z box lie at most sqrt(124² + 124²) ≈ 175.4 from the origin, so this
     * radius never rejects any of them.
     */
    private static final double RADIUS = 200.0;
    /**
     * Exclusive bound: blocks from the level's minimum Y up to 69 are cleaned.
     */
    private static final int CLEAN_TOP_Y = 70;
    /** Bloques por lote: ↓ = menos trabajo por tarea, ↑ = menos tareas. */
    private static final int CLEAN_BATCH = 2_000;

    @Overwrite
    private void cleanAreaBatched(ServerLevel level) {
        int minY = level.m_141937_();
        // Rango de chunks inclusivo.
        int minChunkX = -8;
        int maxChunkX = 7;
        int minChunkZ = -8;
        int maxChunkZ = 7;

        // Ticket-based deferral needs a Deque. With any other Queue, every chunk gets a plain
        // scan.
        @SuppressWarnings("unchecked")
        Deque<Runnable> deque = tasks instanceof Deque
                ? (Deque<Runnable>) tasks : null;

        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                final int cxf = cx, czf = cz;
                Runnable scan = () -> scanAndQueueChunk(level, cxf, czf, minY);
                // << 4 turns a chunk coordinate into its first block coordinate, for example chunk
                // -8 → block -128.
                if (deque != null && chunkTouchesRadius(cxf << 4, czf << 4)) {
                    BlockEndCleanTickets.request(level, cxf, czf);
                    tasks.add(BlockEndCleanTickets.whenLoaded(deque, level, cxf, czf, scan));
                } else {
                    // Chunks outside the radius still get a task, but their scan returns at once.
                    tasks.add(scan);
                }
            }
        }
    }

    /** Escanea el chunk (saltando las secciones vacías) y encola la limpieza de las posiciones dentro del radio. */
    private void scanAndQueueChunk(ServerLevel level, int cx, int cz, int minY) {
        int baseX = cx << 4;
        int baseZ = cz << 4;

        // Si ningún bloque del chunk toca el radio, no hay nada que limpiar.
        if (!chunkTouchesRadius(baseX, baseZ)) {
            return;
        }

        LevelChunk chunk = level.m_6325_(cx, cz);
        LevelChunkSection[] sections = chunk.m_7103_();
        List<BlockPos> positions = new ArrayList<>();
        for (int y = minY; y < CLEAN_TOP_Y; y++) {
            // At each section start, counted in 16s from minY, an empty section is skipped. y is
            // set to the section's last Y (or CLEAN_TOP_Y - 1) so y++ lands on the next section.
            // For example, with minY -64, y -64 becomes -49, then -48.
            if (((y - minY) & 15) == 0) {
                int sectionIndex = (y - minY) >> 4;
                // An index outside the array counts as non-empty and is scanned block by block.
                LevelChunkSection section = sectionIndex >= 0 && sectionIndex < sections.length
                        ? sections[sectionIndex] : null;
                if (section != null && section.m_188008_()) {
                    y = Math.min(y + 16, CLEAN_TOP_Y) - 1;
                    continue;
                }
            }
            for (int x = baseX; x < baseX + 16; x++) {
                if (x < MIN_X || x >= MAX_X) {
                    continue;
                }
                for (int z = baseZ; z < baseZ + 16; z++) {
                    if (z < MIN_Z || z >= MAX_Z) {
                        continue;
                    }
                    if (Math.sqrt((double) x * x + (double) z * z) >= RADIUS) {
                        continue;
                    }
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.m_8055_(pos).m_60713_(Blocks.f_50259_)) {
                        positions.add(pos);
                    }
                }
            }
        }

        queueCleanup(level, positions);
    }

    /** Parte las posiciones en lotes de {@link #CLEAN_BATCH} y los pone, en orden, al frente de la cola. */
    private void queueCleanup(ServerLevel level, List<BlockPos> positions) {
        List<Runnable> batches = new ArrayList<>();
        // For example, 4,500 positions give [0, 2000), [2000, 4000) and [4000, 4500). An empty
        // list adds no batch.
        for (int i = 0; i < positions.size(); i += CLEAN_BATCH) {
            final int from = i;
            final int to = Math.min(i + CLEAN_BATCH, positions.size());
            batches.add(() -> {
                for (int k = from; k < to; k++) {
                    level.m_7731_(positions.get(k), Blocks.f_50016_.m_49966_(), 1);
                }
            });
        }
        if (tasks instanceof Deque) {
            @SuppressWarnings("unchecked")
            Deque<Runnable> deque = (Deque<Runnable>) tasks;
            // Pushing in reverse with addFirst leaves the batches at the head in their original
            // order. This chunk's clearing therefore runs before every task already queued,
            // including later chunk scans.
            for (int i = batches.size() - 1; i >= 0; i--) {
                deque.addFirst(batches.get(i));
            }
        } else {
            // Without a Deque, the batches run after everything already queued.
            tasks.addAll(batches); // fallback
        }
    }

    /** True si algún bloque del chunk cae dentro del rango X/Z y del radio. */
    private static boolean chunkTouchesRadius(int baseX, int baseZ) {
        // This must match the bounds and radius used in scanAndQueueChunk. Otherwise a chunk
        // judged untouched here could still hold positions to clean.
        for (int x = baseX; x < baseX + 16; x++) {
            if (x < MIN_X || x >= MAX_X) continue;
            for (int z = baseZ; z < baseZ + 16; z++) {
                if (z < MIN_Z || z >= MAX_Z) continue;
                if (Math.sqrt((double) x * x + (double) z * z) < RADIUS) {
                    return true;
                }
            }
        }
        return false;
    }
}
