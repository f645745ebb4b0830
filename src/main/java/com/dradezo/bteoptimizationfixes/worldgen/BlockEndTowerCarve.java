package com.dradezo.bteoptimizationfixes.worldgen;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Tallado de las torres blockend:tower0 y blockend:tower1: vacía el aire interior de la plantilla y excava una
 * hondonada alrededor de la huella de la torre. El trabajo se reparte en tareas encoladas; si falla la lectura
 * de la plantilla se registra y la torre se coloca como antes.
 */
public final class BlockEndTowerCarve {

    /** Bloques por tarea; evita una ráfaga pesada en un solo tick. */
    private static final int BATCH = 400;

    /** Radio de la hondonada alrededor de la huella. */
    private static final int CRATER_RADIUS = 20;

    /** Altura máxima del tallado de la hondonada sobre la base de la torre. */
    private static final int CRATER_HEIGHT = 48;

    /** Columnas por tarea del tallado de la hondonada. */
    private static final int CRATER_COLUMNS = 48;

    private BlockEndTowerCarve() {}

    /**
     * Encola el vaciado del interior y la hondonada de una torre. La plantilla se centra en (centerX, centerZ) con la
     * base en y.
     */
    public static void queueCarve(Queue<Runnable> tasks, ServerLevel level, ResourceLocation location,
            int centerX, int y, int centerZ) {
        // Only the blockend namespace is handled. Any other template returns without queueing
        // anything.
        if (location == null || !"blockend".equals(location.m_135827_())) {
            return;
        }

        String path = location.m_135815_();
        if (!path.equals("tower0") && !path.equals("tower1")) {
            return;
        }

        try {
            StructureTemplate template = level.m_7654_().m_236738_().m_230407_(location).orElse(null);

            if (template == null) {
                return;
            }

            Vec3i size = template.m_163801_();
            // Integer division centres the template. For example, a width of 15 with centerX = 100
            // gives x = -7 + 100 = 93.
            BlockPos origin = new BlockPos(-size.m_123341_() / 2 + centerX, y, -size.m_123343_() / 2 + centerZ);
            StructurePlaceSettings settings = new StructurePlaceSettings();
            // The same settings object is used for every template-to-world transform below, so the
            // interior and the footprint agree.
            List<StructureTemplate.StructureBlockInfo> blocks = settings
                    .m_74387_(palettes(template), origin).m_74652_();

            // Rango vertical de bloques no aire por columna, para medir el interior.
            Map<Long, int[]> range = new HashMap<>();

            for (StructureTemplate.StructureBlockInfo info : blocks) {
                if (info.f_74676_.m_60795_()) {
                    continue;
                }

                // The key ignores y, so the map holds one vertical range per template column.
                long key = BlockPos.m_121882_(info.f_74675_.m_123341_(), 0, info.f_74675_.m_123343_());
                int[] r = range.computeIfAbsent(key, k -> new int[]{Integer.MAX_VALUE, Integer.MIN_VALUE});
                r[0] = Math.min(r[0], info.f_74675_.m_123342_());
                r[1] = Math.max(r[1], info.f_74675_.m_123342_());
            }

            // The crater is queued before the interior batches, so its tasks come first in the
            // queue.
            queueCrater(tasks, level, blocks, settings, origin);

            List<BlockPos> carve = new ArrayList<>();

            for (StructureTemplate.StructureBlockInfo info : blocks) {
                if (!info.f_74676_.m_60795_()) {
                    continue;
                }

                int[] r = range.get(BlockPos.m_121882_(info.f_74675_.m_123341_(), 0, info.f_74675_.m_123343_()));

                // Air is carved only strictly between the lowest and highest solid block of its
                // column. Air above the roof or below the floor, and columns with no solid block
                // (r null), are left alone.
                if (r != null && info.f_74675_.m_123342_() > r[0] && info.f_74675_.m_123342_() < r[1]) {
                    carve.add(StructureTemplate.m_74563_(settings,
                            info.f_74675_).m_121955_(origin));
                }
            }

            // Example: 1000 positions give tasks of 400, 400 and 200.
            for (int i = 0; i < carve.size(); i += BATCH) {
                int start = i;
                int end = Math.min(i + BATCH, carve.size());
                tasks.add(() -> {
                    for (int j = start; j < end; j++) {
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.m_7731_(carve.get(j), Blocks.f_50016_.m_49966_(), 2);
                    }
                });
            }

            BTEOptimizationFixes.LOGGER.info("[{}] BlockEnd {}: {} bloques de aire interior a excavar",
                    "bte_optimization_fixes", location, carve.size());
        } catch (Throwable t) {
            BTEOptimizationFixes.LOGGER.warn(
                    "[{}] No se pudo calcular el interior de {}; se coloca como antes",
                    "bte_optimization_fixes", location, t);
        }
    }

    /**
     * Encola la hondonada: para cada columna a menos de {@link #CRATER_RADIUS} de la huella de la torre se
     * quitan los bloques del tipo indicado desde una altura que sube con la distancia hasta
     * {@link #CRATER_HEIGHT} sobre la base.
     */
    private static void queueCrater(Queue<Runnable> tasks, ServerLevel level,
            List<StructureTemplate.StructureBlockInfo> blocks, StructurePlaceSettings settings, BlockPos origin) {
        // Huella de la torre: columnas con bloques no aire en las dos capas más bajas de la plantilla.
        List<int[]> footprint = new ArrayList<>();
        Set<Long> seen = new HashSet<>();

        for (StructureTemplate.StructureBlockInfo info : blocks) {
            // Only template layers y = 0 and y = 1 count as footprint.
            if (info.f_74676_.m_60795_() || info.f_74675_.m_123342_() > 1) {
                continue;
            }

            BlockPos w = StructureTemplate.m_74563_(settings,
                    info.f_74675_).m_121955_(origin);

            // Each world column is added once, even when both layers are solid there.
            if (seen.add(BlockPos.m_121882_(w.m_123341_(), 0, w.m_123343_()))) {
                footprint.add(new int[]{w.m_123341_(), w.m_123343_()});
            }
        }

        if (footprint.isEmpty()) {
            return;
        }

        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (int[] f : footprint) {
            minX = Math.min(minX, f[0]);
            maxX = Math.max(maxX, f[0]);
            minZ = Math.min(minZ, f[1]);
            maxZ = Math.max(maxZ, f[1]);
        }

        int baseY = origin.m_123342_();
        // Por columna: x, z y la altura desde la que se talla.
        List<int[]> columns = new ArrayList<>();

        // The footprint's bounding box is widened by CRATER_RADIUS on every side. Each candidate
        // is compared with every footprint column, so the cost is box area times footprint size.
        for (int x = minX - CRATER_RADIUS; x <= maxX + CRATER_RADIUS; x++) {
            for (int z = minZ - CRATER_RADIUS; z <= maxZ + CRATER_RADIUS; z++) {
                double best = Double.MAX_VALUE;

                for (int[] f : footprint) {
                    double dx = x - f[0];
                    double dz = z - f[1];
                    double d = dx * dx + dz * dz;

                    if (d < best) {
                        best = d;
                    }
                }

                // Example: a footprint column (dist 0) is carved from baseY + 1, and dist 2.3 from
                // baseY + 4.
                double dist = Math.sqrt(best);

                // The bound is circular and inclusive: distance exactly CRATER_RADIUS is still
                // carved.
                if (dist > CRATER_RADIUS) {
                    continue;
                }

                // La altura inicial sube con la distancia a la huella.
                columns.add(new int[]{x, z, baseY + 1 + (int) Math.ceil(dist)});
            }
        }

        // Inclusive top. The highest start, baseY + 21, stays below baseY + 48, so every column
        // carves at least one level.
        int top = baseY + CRATER_HEIGHT;

        for (int i = 0; i < columns.size(); i += CRATER_COLUMNS) {
            int start = i;
            int end = Math.min(i + CRATER_COLUMNS, columns.size());
            tasks.add(() -> {
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

                for (int j = start; j < end; j++) {
                    int[] c = columns.get(j);

                    for (int yy = c[2]; yy <= top; yy++) {
                        pos.m_122178_(c[0], yy, c[1]);

                        // Sólo se quitan bloques de ese tipo; el resto se respeta.
                        if (level.m_8055_(pos).m_60713_(Blocks.f_50259_)) {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }
                }
            });
        }

        BTEOptimizationFixes.LOGGER.info(
                "[{}] BlockEnd: hondonada de {} columnas alrededor de la torre (base y={})",
                "bte_optimization_fixes", columns.size(), baseY);
    }

    /**
     * Reads the private palette list, first by the field f_74482_ and then by palettes. Reflection
     * failures propagate to the catch in queueCarve.
     */
    private static List<StructureTemplate.Palette> palettes(StructureTemplate template) throws ReflectiveOperationException {
        Field f;

        try {
            f = StructureTemplate.class.getDeclaredField("f_74482_");
        } catch (NoSuchFieldException e) {
            f = StructureTemplate.class.getDeclaredField("palettes");
        }

        f.setAccessible(true);
        return (List<StructureTemplate.Palette>) f.get(template);
    }
}
