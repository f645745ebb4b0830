package com.dradezo.bteoptimizationfixes.mixin.salmons;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Mixin sin cambios sobre {@code ClientEvents} de Salmons Genesis Reincarnation; solo declara el
 * objetivo.
 */
@Pseudo
@Mixin(targets = "com.mod.salmonsgenesisreincarnation.server.events.ClientEvents", remap = false)
public abstract class SalmonsClientEventsServerSafeMixin {
}
