package com.dradezo.bteoptimizationfixes.mixin.debug;

import com.dradezo.bteoptimizationfixes.compat.summoningrituals.AltarItemRetrieval;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Captura del ítem sacado del altar.
 *
 * Mixin @Pseudo sobre AltarInventory#popLastInserted: mientras AltarItemRetrieval.takeLastInserted
 * está capturando, entrega el stack devuelto a AltarItemRetrieval.capture. Fuera de esa llamada no hace nada.
 */
@Pseudo
@Mixin(targets = "com.almostreliable.summoningrituals.inventory.AltarInventory", remap = false)
public abstract class AltarInventoryCaptureMixin {

    @Inject(
            method = "popLastInserted",
            at = @At("RETURN"),
            remap = false)
    private void bteopt$capture(CallbackInfoReturnable<ItemStack> cir) {
        if (AltarItemRetrieval.isCapturing()) {
            AltarItemRetrieval.capture(cir.getReturnValue());
        }
    }
}
