package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

/** Stand-in for Minecraft 1.19.2 PlacementContext: the level, generator and feature a placement runs in. */
public class PlacementContext {
    private final WorldGenLevel level;
    private final ChunkGenerator generator;
    private final Optional<PlacedFeature> topFeature;

    public PlacementContext(WorldGenLevel level, ChunkGenerator generator, Optional<PlacedFeature> topFeature) {
        this.level = level;
        this.generator = generator;
        this.topFeature = topFeature;
    }

    /** getLevel */
    public WorldGenLevel m_191831_() { return level; }

    /** The generator features are placed with (may be null in tests). */
    public ChunkGenerator generator() { return generator; }

    /** getHeight(type, x, z): the level's heightmap height */
    public int m_191824_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, x, z); }

    /** getBlockState */
    public BlockState m_191828_(BlockPos pos) { return level.m_8055_(pos); }

    /** getMinBuildHeight */
    public int m_191830_() { return level.m_141937_(); }
}
