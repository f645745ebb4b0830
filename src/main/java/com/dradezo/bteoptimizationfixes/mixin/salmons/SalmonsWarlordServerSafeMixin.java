package com.dradezo.bteoptimizationfixes.mixin.salmons;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Mixin sin cambios sobre {@code NetherWarlord} de Salmons Genesis Reincarnation; solo declara el
 * objetivo.
 */
@Pseudo
@Mixin(targets = "com.mod.salmonsgenesisreincarnation.server.entities.NetherWarlord", remap = false)
public abstract class SalmonsWarlordServerSafeMixin {
}
