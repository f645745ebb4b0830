/*
 * Makes CombiningPredicate implement BlockPredicateShape.Combining. Code that walks predicate
 * trees can then read the children of all_of and any_of nodes through bteopt$children.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.worldgen.BlockPredicateShape;

import java.util.List;

import net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Expone la lista de hijos de {@code all_of}/{@code any_of} a través de
 * {@link BlockPredicateShape.Combining}.
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.blockpredicates.CombiningPredicate",
        remap = false)
public abstract class CombiningPredicateShapeMixin implements BlockPredicateShape.Combining {

    @Shadow(remap = false)
    @Final
    protected List<BlockPredicate> f_190453_;

    /**
     * Returns the field's own list, not a copy, so callers share it with the predicate.
     */
    @Override
    public List<BlockPredicate> bteopt$children() {
        return f_190453_;
    }
}
