package com.dradezo.bteoptimizationfixes.worldgen;

import net.minecraft.world.level.biome.BiomeManager;

/** Acceso a los datos internos de un BiomeManager. */
public interface BiomeManagerAccess {

    /** El biome source del que lee el BiomeManager. */
    BiomeManager.NoiseBiomeSource bteopt$getNoiseBiomeSource();

    /** La semilla del biome zoom. */
    long bteopt$getBiomeZoomSeed();
}
