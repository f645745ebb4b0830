package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 LevelChunkSection: 16x16x16 block states (air by default), a count of non-air ones, and 4x4x4 biomes. */
public class LevelChunkSection {
    private final int bottomBlockY;
    private final BlockState[] states = new BlockState[4096];
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes = new Holder[64];
    private int nonAir;

    /** A section whose lowest block is at sectionY * 16. */
    public LevelChunkSection(int sectionY) {
        this.bottomBlockY = sectionY << 4;
    }

    /** getBlockState(x, y, z) in section coordinates 0..15 */
    public BlockState m_62982_(int x, int y, int z) {
        BlockState s = states[(y << 8) | (z << 4) | x];
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    /** setBlockState(x, y, z, state): returns the previous state */
    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        int i = (y << 8) | (z << 4) | x;
        BlockState old = m_62982_(x, y, z);
        if (!old.m_60795_()) nonAir--;
        if (!state.m_60795_()) nonAir++;
        states[i] = state;
        return old;
    }

    /** hasOnlyAir */
    public boolean m_188008_() { return nonAir == 0; }

    /** fillBiomesFromNoise(resolver, sampler, quartX, quartZ): asks the resolver for each of the 4x4x4 cells */
    public void m_188003_(BiomeResolver resolver, Climate.Sampler sampler, int quartX, int quartZ) {
        int quartY = bottomBlockY >> 2;
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                for (int z = 0; z < 4; z++)
                    biomes[(y << 4) | (z << 2) | x] = resolver.m_203407_(quartX + x, quartY + y, quartZ + z, sampler);
    }
}
