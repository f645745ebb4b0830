/*
 * Wraps the altar block's use call with two log lines, one on entry and one on exit, so each
 * interaction can be traced with its side, hand, held item and the block entity found at the
 * position, then the result and the held item afterwards; nothing in the call is changed or
 * cancelled.
 */
package com.dradezo.bteoptimizationfixes.mixin.debug;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import net.minecraft.world.InteractionResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Diagnostico del uso del altar.
 *
 * Mixin @Pseudo: el target solo existe si Summoning Rituals esta cargado; sin
 * el, el mixin queda inerte.
 *
 * Traza el use (m_6227_) del AltarBlock en HEAD (ENTRA) y en RETURN (SALE),
 * registrando lado, mano, item, bloque, block entity y resultado.
 */
@Pseudo
@Mixin(targets = "com.almostreliable.summoningrituals.altar.AltarBlock", remap = false)
public abstract class AltarBlockDebugMixin {

    /**
     * Runs before the target body; the parameter list must match the target's, followed by the
     * callback info, or the injection does not apply.
     */
    @Inject(
            method = "m_6227_",
            at = @At("HEAD"),
            remap = false)
    private void bteopt$debugUseHead(
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> cir) {
        // The block entity may be absent, so every value taken from it below falls back to "null",
        // false or "-" instead of dereferencing it.
        var be = level.m_7702_(pos);
        BTEOptimizationFixes.LOGGER.info(
                "[bteopt-altar] use ENTRA lado={} mano={} item={} pos={} bloque={} be={} beEliminado={} beLevel={} gameTime={}",
                level.f_46443_ ? "CLIENTE" : "SERVIDOR",
                hand,
                player.m_21120_(hand),
                pos,
                state,
                be == null ? "null" : be.getClass().getName(),
                be != null && be.m_58901_(),
                be == null ? "-" : String.valueOf(be.m_58904_()),
                level.m_46467_());
    }

    /**
     * Fires at each return point, so every exit of the call yields one exit line, with cir holding
     * the value being returned.
     */
    @Inject(
            method = "m_6227_",
            at = @At("RETURN"),
            remap = false)
    private void bteopt$debugUseReturn(
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand,
            net.minecraft.world.phys.BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> cir) {
        // Logging the held item again lets it be compared with the entry line to see whether the
        // use consumed or replaced it.
        BTEOptimizationFixes.LOGGER.info(
                "[bteopt-altar] use SALE lado={} mano={} resultado={} itemDespues={}",
                level.f_46443_ ? "CLIENTE" : "SERVIDOR",
                hand,
                cir.getReturnValue(),
                player.m_21120_(hand));
    }
}
