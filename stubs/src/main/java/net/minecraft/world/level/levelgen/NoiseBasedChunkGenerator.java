package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.OptionalInt;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.apache.commons.lang3.mutable.MutableObject;

/**
 * Stand-in for Minecraft 1.19.2 NoiseBasedChunkGenerator: fills chunks with stone below the NoiseChunk surface
 * (air above), in 8-block noise cells, and answers column queries (base height / base column) the same way.
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /** Vertical size of a noise cell, in blocks. */
    private static final int CELL_HEIGHT = 8;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource) {
        this(biomeSource, List.of());
    }

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, List<Holder<StructureSet>> structureSets) {
        super(biomeSource, structureSets);
    }

    /**
     * doFill(blender, structureManager, randomState, chunk, minCellY, cellCountY): builds the chunk's NoiseChunk and
     * sets stone in every column below its surface, within the cell range. Private in Minecraft; public here so a
     * test can call it.
     */
    public ChunkAccess m_224284_(Blender blender, StructureManager structureManager, RandomState randomState,
            ChunkAccess chunk, int minCellY, int cellCountY) {
        NoiseChunk noise = m_224256_(chunk, structureManager, blender, randomState);
        int minY = minCellY * CELL_HEIGHT;
        int maxY = minY + cellCountY * CELL_HEIGHT;
        int bx = chunk.m_7697_().m_45604_(), bz = chunk.m_7697_().m_45605_();
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int top = Math.min(noise.m_198249_(bx + x, bz + z), maxY);
                for (int y = minY; y < top; y++) {
                    chunk.m_6978_(pos.m_122178_(bx + x, y, bz + z), stone, false);
                }
            }
        }
        return chunk;
    }

    /**
     * createNoiseChunk(chunk, structureManager, blender, randomState): a new NoiseChunk for the chunk. Private in
     * Minecraft; public here so a test can call it.
     */
    public NoiseChunk m_224256_(ChunkAccess chunk, StructureManager structureManager, Blender blender,
            RandomState randomState) {
        return new NoiseChunk(randomState, chunk.m_7697_(), blender);
    }

    /**
     * iterateNoiseColumn(height, randomState, x, z, column, stopAt): the states of one column from the top down;
     * stores the whole column in {@code column} when given, and returns one above the highest state matching
     * {@code stopAt} (empty when none matches or no test is given).
     */
    private OptionalInt m_224239_(LevelHeightAccessor height, RandomState randomState, int x, int z,
            MutableObject<NoiseColumn> column, Predicate<BlockState> stopAt) {
        int minY = height.m_141937_();
        int surface = NoiseChunk.surfaceLevel(randomState, x, z);
        BlockState[] states = column != null ? new BlockState[height.m_141928_()] : null;
        OptionalInt found = OptionalInt.empty();
        for (int y = height.m_151558_() - 1; y >= minY; y--) {
            BlockState s = y < surface ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
            if (states != null) states[y - minY] = s;
            if (found.isEmpty() && stopAt != null && stopAt.test(s)) {
                found = OptionalInt.of(y + 1);
                if (states == null) break;
            }
        }
        if (column != null) column.setValue(new NoiseColumn(minY, states));
        return found;
    }

    /** getBaseHeight(x, z, type, height, randomState): the heightmap height of the generated column */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) {
        return m_224239_(height, randomState, x, z, null, type.m_64299_()).orElse(height.m_141937_());
    }
}
