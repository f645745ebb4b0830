/*
 * Times the standalone noise column computation used for base height and base column queries. At
 * entry it records the column's x and z with GenTiming, then opens a labeled detail. At return it
 * closes that detail. The method's result is never changed.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;

import java.util.OptionalInt;
import java.util.function.Predicate;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

import org.apache.commons.lang3.mutable.MutableObject;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mide las columnas de ruido sueltas ({@code getBaseHeight}/{@code getBaseColumn})
 * y registra su posición en {@code GenTiming}.
 */
@Mixin(value = NoiseBasedChunkGenerator.class, remap = false)
public abstract class NoiseDetailTimingMixin {

    @Inject(method = "m_224239_", at = @At("HEAD"), remap = false)
    private void bteopt$columnStart(LevelHeightAccessor level, RandomState randomState,
                                    int x, int z, MutableObject<NoiseColumn> column,
                                    Predicate<BlockState> fluidCheck,
                                    CallbackInfoReturnable<OptionalInt> cir) {
        // Position is recorded before the detail opens, so the timing entry can be tied to this
        // column.
        GenTiming.noiseColumnAt(x, z);
        GenTiming.detailStart("Columna de ruido suelta (getBaseHeight/getBaseColumn)");
    }

    @Inject(method = "m_224239_", at = @At("RETURN"), remap = false)
    private void bteopt$columnEnd(CallbackInfoReturnable<OptionalInt> cir) {
        // Runs only on a normal return; if the method throws, the detail opened at entry stays
        // open.
        GenTiming.end();
    }
}
