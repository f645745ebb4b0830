package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.worldgen.BlockPredicateShape;

import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Expone el {@code f_190506_} de {@code NotPredicate} (su predicado interno) para que
 * {@link BlockPredicateShape} pueda invertir el sentido de un guarda.
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.blockpredicates.NotPredicate", remap = false)
public abstract class NotPredicateShapeMixin implements BlockPredicateShape.Negated {

    @Shadow(remap = false) @Final private BlockPredicate f_190506_;

    /**
     * Returns the wrapped predicate as is. BlockPredicateShape uses it to look through a negation.
     */
    @Override
    public BlockPredicate bteopt$inner() {
        return this.f_190506_;
    }
}
