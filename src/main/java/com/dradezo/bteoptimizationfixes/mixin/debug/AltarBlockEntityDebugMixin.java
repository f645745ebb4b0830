/*
 * Logs the altar block entity's interaction handler on entry and exit, recording the held stack,
 * progress, non-empty contents and catalyst before, then the returned stack and contents after, so
 * one interaction's effect on the inventory can be read from the pair.
 */
package com.dradezo.bteoptimizationfixes.mixin.debug;

import com.almostreliable.summoningrituals.platform.PlatformBlockEntity;
import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Diagnostico de la interaccion con el altar.
 *
 * Mixin @Pseudo sobre AltarBlockEntity#handleInteraction. Loguea la interaccion
 * en HEAD (item en mano, progreso, contenido y catalizador) y en RETURN (item
 * devuelto y contenido).
 */
@Pseudo
@Mixin(targets = "com.almostreliable.summoningrituals.altar.AltarBlockEntity", remap = false)
public abstract class AltarBlockEntityDebugMixin {

    @Inject(
            method = "handleInteraction",
            at = @At("HEAD"),
            remap = false)
    private void bteopt$debugHead(ServerPlayer player, ItemStack handItem, CallbackInfoReturnable<ItemStack> cir) {
        // The cast goes through Object because the mixin class is unrelated to the target at
        // compile time; at runtime this is the altar block entity, and the cast holds only while
        // it is a PlatformBlockEntity.
        PlatformBlockEntity self = (PlatformBlockEntity) (Object) this;
        BTEOptimizationFixes.LOGGER.info(
                "[bteopt-altar] handleInteraction ENTRA mano={} progreso={} contenido={} catalizador={}",
                handItem,
                self.getProgress(),
                self.getInventory().getNoneEmptyItems(),
                self.getInventory().getCatalyst());
    }

    @Inject(
            method = "handleInteraction",
            at = @At("RETURN"),
            remap = false)
    private void bteopt$debugReturn(ServerPlayer player, ItemStack handItem, CallbackInfoReturnable<ItemStack> cir) {
        PlatformBlockEntity self = (PlatformBlockEntity) (Object) this;
        // Contents read after the call can be compared with the entry line to see what the handler
        // inserted or removed.
        BTEOptimizationFixes.LOGGER.info(
                "[bteopt-altar] handleInteraction SALE devuelve={} contenido={}",
                cir.getReturnValue(),
                self.getInventory().getNoneEmptyItems());
    }
}
