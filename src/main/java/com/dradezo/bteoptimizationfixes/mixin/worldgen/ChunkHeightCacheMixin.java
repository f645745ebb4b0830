/*
 * Replaces ChunkAccess m_141937_ and m_141928_ with versions that ask the LevelHeightAccessor on
 * the first call and then return the stored value. Later changes in the accessor are not seen by
 * the chunk.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Cachea {@code getMinBuildHeight}/{@code getHeight} del chunk en campos locales; se leen del
 * {@link LevelHeightAccessor} solo la primera vez.
 */
@Mixin(value = ChunkAccess.class, remap = false)
public abstract class ChunkHeightCacheMixin {

    @Shadow(remap = false)
    @Final
    protected LevelHeightAccessor f_187611_;

    /**
     * Integer.MIN_VALUE marks the value as not yet read. If the accessor itself returns that
     * value, every call reads it again.
     */
    @Unique
    private int bteopt$minY = Integer.MIN_VALUE;

    /**
     * -1 marks the value as not yet read. Any negative result from the accessor is re-read on each
     * call, while 0 and above is cached.
     */
    @Unique
    private int bteopt$height = -1;

    @Overwrite(remap = false)
    public int m_141937_() {
        int v = bteopt$minY;
        if (v == Integer.MIN_VALUE) { v = f_187611_.m_141937_(); bteopt$minY = v; }
        return v;
    }

    @Overwrite(remap = false)
    public int m_141928_() {
        int v = bteopt$height;
        if (v < 0) { v = f_187611_.m_141928_(); bteopt$height = v; }
        return v;
    }
}
