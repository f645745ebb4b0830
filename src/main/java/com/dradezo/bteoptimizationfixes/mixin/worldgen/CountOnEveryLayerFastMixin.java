package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.worldgen.ColumnScan;
import com.dradezo.bteoptimizationfixes.worldgen.WorldgenOpt;

import java.util.Arrays;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.CountOnEveryLayerPlacement;
import net.minecraft.world.level.levelgen.placement.PlacementContext;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Reemplazo de {@code CountOnEveryLayerPlacement}: en vez de reescanear la columna vertical para
 * cada capa, escanea cada columna una sola vez, guarda todas sus capas y las reutiliza. Con
 * {@code WorldgenOpt.verify} cada resultado se compara con el escaneo vanilla.
 */
@Mixin(value = CountOnEveryLayerPlacement.class, remap = false)
public abstract class CountOnEveryLayerFastMixin {

    @Shadow(remap = false)
    @Final
    private IntProvider f_191600_;

    @Shadow(remap = false)
    private static int m_191612_(PlacementContext context, int x, int y, int z, int layer) {
        throw new AssertionError();
    }

    @Shadow(remap = false)
    private static boolean m_191608_(BlockState state) {
        throw new AssertionError();
    }

    /**
     * @reason reutiliza un escaneo por columna en lugar de repetir el escaneo vanilla en cada capa.
     */
    @Overwrite(remap = false)
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos origin) {
        Stream.Builder<BlockPos> builder = Stream.builder();
        // The cache is used only for a WorldGenRegion, because bteopt$scanColumn casts the level
        // to one. Otherwise every layer uses the per-layer scan.
        boolean useCache = WorldgenOpt.enabled
                && context.m_191831_() instanceof WorldGenRegion;
        // Capas por columna (16x16), válidas mientras la altura de partida coincida.
        int[][] grounds = useCache ? new int[256][] : null;
        int[] startY = useCache ? new int[256] : null;
        int layer = 0;
        boolean found;
        do {
            found = false;
            // The count is drawn again at each loop test, followed by the x and z draws.
            // Reordering random calls changes which positions come out.
            for (int i = 0; i < f_191600_.m_214085_(random); i++) {
                int x = random.m_188503_(16) + origin.m_123341_();
                int z = random.m_188503_(16) + origin.m_123343_();
                int y = context.m_191824_(Heightmap.Types.MOTION_BLOCKING, x, z);
                int groundY;
                if (useCache) {
                    // Column offsets run 0..15, giving idx 0..255. For example, dx 3 and dz 5 give
                    // 53.
                    int idx = (x - origin.m_123341_()) * 16 + (z - origin.m_123343_());
                    int[] g = grounds[idx];
                    // A column's layers are valid only for the heightmap Y they were scanned from,
                    // so a different start Y forces a rescan.
                    if (g == null || startY[idx] != y) {
                        g = bteopt$scanColumn(context, x, y, z);
                        grounds[idx] = g;
                        startY[idx] = y;
                    }
                    // Past the last layer found, Integer.MAX_VALUE marks "no position" for this
                    // column.
                    groundY = layer < g.length ? g[layer] : Integer.MAX_VALUE;
                    if (WorldgenOpt.verify) {
                        int slow = m_191612_(context, x, y, z, layer);
                        WorldgenOpt.SCANS_VERIFIED.increment();
                        if (slow != groundY) {
                            WorldgenOpt.SCANS_MISMATCH.increment();
                            WorldgenOpt.mismatch(
                                    "count_on_every_layer distinto en " + x + ", " + z + " capa " + layer
                                            + ": rápido " + groundY + ", vanilla " + slow);
                        }
                        // In verify mode the vanilla value always wins, so output stays unchanged
                        // even when a mismatch is logged.
                        groundY = slow;
                    }
                } else {
                    groundY = m_191612_(context, x, y, z, layer);
                }
                if (groundY != Integer.MAX_VALUE) {
                    builder.add(new BlockPos(x, groundY, z));
                    found = true;
                }
            }
            // The loop ends at the first layer where no sampled column yields a position.
            layer++;
        } while (found);
        return builder.build();
    }

    /**
     * El mismo escaneo que {@code m_191612_}, pero recorre la columna entera una vez y devuelve la
     * Y de cada capa, de arriba abajo. Las secciones enteras de aire se saltan de golpe.
     */
    @Unique
    private static int[] bteopt$scanColumn(PlacementContext context, int x, int startY, int z) {
        WorldGenRegion region = (WorldGenRegion) context.m_191831_();
        // Room for 8 layers, doubled whenever full (8, 16, 32). The array is trimmed to n on
        // return.
        int[] out = new int[8];
        int n = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, startY, z);
        BlockState prev = context.m_191828_(pos);
        int minY = context.m_191830_();
        BlockState air = Blocks.f_50016_.m_49966_();
        // Stopping at minY + 1 keeps ny at or above minY.
        for (int yy = startY; yy >= minY + 1; yy--) {
            int ny = yy - 1;
            if (ColumnScan.airSection(region, x, ny, z) != null) {
                // Sección de aire: se salta hasta su fondo.
                int bottom = Math.max(ny & ~15, minY);
                prev = air;
                yy = bottom + 1;
            } else {
                pos.m_142448_(ny);
                BlockState state = context.m_191828_(pos);
                if (!m_191608_(state) && m_191608_(prev) && !state.m_60713_(Blocks.f_50752_)) {
                    if (n == out.length) {
                        out = Arrays.copyOf(out, n * 2);
                    }
                    // The recorded Y is one above the block that fails m_191608_ under one that
                    // passes it.
                    out[n++] = ny + 1;
                }
                prev = state;
            }
        }
        return Arrays.copyOf(out, n);
    }
}
