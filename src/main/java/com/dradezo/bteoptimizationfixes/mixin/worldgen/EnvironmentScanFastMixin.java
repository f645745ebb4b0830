package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.worldgen.BlockPredicateShape;
import com.dradezo.bteoptimizationfixes.worldgen.ColumnScan;
import com.dradezo.bteoptimizationfixes.worldgen.WorldgenOpt;

import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;
import net.minecraft.world.level.levelgen.placement.EnvironmentScanPlacement;
import net.minecraft.world.level.levelgen.placement.PlacementContext;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Acelera la colocación {@code minecraft:environment_scan} en vertical.
 *
 * <p>Con los offsets que da {@link BlockPredicateShape}, un escaneo de columna
 * ({@link ColumnScan}) encuentra rangos enteros de aire y el paso de columna se los salta,
 * dejando exactamente la posición que la versión vanilla devolvería. Cualquier predicado
 * cuya forma no se reconozca cae a la ejecución vanilla.
 * Modo VERIFY compara contra el cálculo original.
 */
@Mixin(value = EnvironmentScanPlacement.class, remap = false)
public abstract class EnvironmentScanFastMixin {

    @Shadow(remap = false) @Final private Direction f_191639_; // directionOfSearch
    @Shadow(remap = false) @Final private BlockPredicate f_191640_; // targetCondition
    @Shadow(remap = false) @Final private BlockPredicate f_191641_; // allowedSearchCondition
    @Shadow(remap = false) @Final private int f_191642_; // maxSteps

    /**
     * Cache por instancia de la colocación: hojas de offsets o un "centinela" null si la forma
     * no es conocida (así el análisis se hace una sola vez, no por chunk).
     */
    @Unique private int[] bteopt$offsets;
    /**
     * Set only after bteopt$offsets is written, so a thread that reads true also sees the offsets.
     * Under contention the analysis can run more than once.
     */
    @Unique private volatile boolean bteopt$analyzed;

    /**
     * @reason Escaneo de columna acelerado con fallback vanilla.
     */
    @Overwrite(remap = false)
    public Stream<BlockPos> m_213676_(PlacementContext context, RandomSource random, BlockPos origin) {
        WorldGenLevel level = context.m_191831_();

        // Only vertical searches inside a WorldGenRegion take the fast path. Other axes and other
        // level types run the vanilla body.
        if (WorldgenOpt.enabled && this.f_191639_.m_122434_() == Direction.Axis.Y
                && level instanceof WorldGenRegion region) {
            int[] offsets;
            if (bteopt$analyzed) {
                offsets = bteopt$offsets;
            } else {
                offsets = BlockPredicateShape.leafOffsets(this.f_191640_, this.f_191641_);
                bteopt$offsets = offsets;
                bteopt$analyzed = true;
            }
            // Null offsets mean the predicate shape was not recognised, so vanilla runs for every
            // call.
            if (offsets == null) return bteopt$wrap(bteopt$vanilla(level, origin));

            BlockPos fast = bteopt$fast(region, origin, offsets);
            if (WorldgenOpt.verify) {
                BlockPos slow = bteopt$vanilla(level, origin);
                WorldgenOpt.SCANS_VERIFIED.increment();
                // Both results are compared through m_7949_, with null standing for no result.
                if (!Objects.equals(fast == null ? null : fast.m_7949_(),
                        slow == null ? null : slow.m_7949_())) {
                    WorldgenOpt.SCANS_MISMATCH.increment();
                    WorldgenOpt.mismatch("environment_scan distinto desde " + origin + ": r\u00e1pido " + fast + ", vanilla " + slow);
                }
                // In VERIFY mode the vanilla position is returned, even on a mismatch.
                return bteopt$wrap(slow);
            }
            return bteopt$wrap(fast);
        }
        return bteopt$wrap(bteopt$vanilla(level, origin));
    }

    @Unique
    private static Stream<BlockPos> bteopt$wrap(BlockPos pos) {
        // Null means nothing was found, which gives an empty stream.
        return pos == null ? Stream.of() : Stream.of(pos);
    }

    /** Cuerpo vanilla de {@code getFilteredPos}. */
    @Unique
    private BlockPos bteopt$vanilla(WorldGenLevel level, BlockPos origin) {
        BlockPos.MutableBlockPos pos = origin.m_122032_();
        // If the origin fails the allowed condition, the search ends with no result before any
        // step.
        if (!this.f_191641_.test(level, pos)) return null;

        for (int i = 0; i < this.f_191642_; i++) {
            if (this.f_191640_.test(level, pos)) return pos;
            pos.m_122173_(this.f_191639_);
            // Once m_151562_ holds for the new Y, the search ends with no result.
            if (level.m_151562_(pos.m_123342_())) return null;
            if (!this.f_191641_.test(level, pos)) break;
        }
        // Reached after maxSteps steps or when the guard fails. The final position still gets one
        // target test.
        return this.f_191640_.test(level, pos) ? pos : null;
    }

    /**
     * Cuerpo acelerado: si la posición está en un run de aire y en el aire el target no vale
     * y el guarda sí, salta todo el run de una vez, acotado por {@code maxSteps} y los límites
     * Y para conservar el momento en que la vanilla se detendría; si no, da un paso vanilla.
     */
    @Unique
    private BlockPos bteopt$fast(WorldGenRegion level, BlockPos origin, int[] offsets) {
        BlockPos.MutableBlockPos pos = origin.m_122032_();
        if (!this.f_191641_.test(level, pos)) return null;

        final int dy = this.f_191639_.m_122430_();
        final int maxSteps = this.f_191642_;
        final int minY = level.m_141937_();
        final int maxY = level.m_151558_();

        // -1 means not yet evaluated. Otherwise the air result (0 or 1) is evaluated at the first
        // air run and reused for every later run.
        int airTarget = -1;
        int airAllowed = -1;
        int i = 0;
        while (i < maxSteps) {
            int run = ColumnScan.airRun(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), offsets, dy);
            if (run > 0) {
                // Resultado de ambos predicados en aire: se evalúa una vez y se reutiliza.
                if (airTarget < 0) airTarget = this.f_191640_.test(level, pos) ? 1 : 0;
                if (airAllowed < 0) airAllowed = this.f_191641_.test(level, pos) ? 1 : 0;

                if (airTarget == 0 && airAllowed == 1) {
                    // The jump is capped by the remaining steps. With run 40, maxSteps 32 and i
                    // 10, n is 22.
                    int n = Math.min(run, maxSteps - i);
                    // ¿La vanilla salió del mundo antes de consumir n pasos?
                    int toOutside = dy > 0 ? (maxY - pos.m_123342_()) : (pos.m_123342_() - minY + 1);
                    if (toOutside <= n) return null;
                    // Every skipped position is air, where the target fails and the guard passes,
                    // so vanilla would also walk straight through.
                    pos.m_142448_(pos.m_123342_() + n * dy);
                    i += n;
                    continue;
                }
            }

            // Paso exacto como en vanilla.
            if (this.f_191640_.test(level, pos)) return pos;
            pos.m_122173_(this.f_191639_);
            if (level.m_151562_(pos.m_123342_())) return null;
            if (!this.f_191641_.test(level, pos)) break;
            // Counts one vanilla step, matching the loop index in bteopt$vanilla.
            i++;
        }
        return this.f_191640_.test(level, pos) ? pos : null;
    }
}
