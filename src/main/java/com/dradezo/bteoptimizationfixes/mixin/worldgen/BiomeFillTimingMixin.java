package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;

import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mide el relleno de biomas de cada sección y lo clasifica como {@code other} ("Relleno de biomas").
 */
@Mixin(value = LevelChunkSection.class, remap = false)
public abstract class BiomeFillTimingMixin {

    /**
     * The HEAD start and RETURN end must stay paired. GenTiming.end takes no label and depends on
     * the preceding start.
     */
    @Inject(method = "m_188003_", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfo ci) {
        GenTiming.otherStart("Relleno de biomas (biomes)");
    }

    @Inject(method = "m_188003_", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfo ci) {
        GenTiming.end();
    }
}
