package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.worldgen.BlockPredicateShape;

import net.minecraft.core.Vec3i;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Expone el offset ({@code f_190545_}) de los predicados que comprueban el estado de un bloque
 * ({@code matching_blocks}, {@code solid}, ...) como hoja de {@link BlockPredicateShape}.
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.blockpredicates.StateTestingPredicate", remap = false)
public abstract class StateTestingPredicateShapeMixin implements BlockPredicateShape.StateLeaf {

    @Shadow(remap = false) @Final protected Vec3i f_190545_;

    /**
     * The position this leaf reads, relative to the tested one. Only the offset matters to
     * BlockPredicateShape: what the state test accepts is decided by calling the predicate.
     */
    @Override
    public Vec3i bteopt$offset() {
        return this.f_190545_;
    }
}
