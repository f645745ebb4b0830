package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

/** Stand-in for Minecraft 1.19.2 LevelReader: a readable level; the heightmap height is found by scanning the column. */
public interface LevelReader extends BlockGetter {
    /** getHeight(type, x, z): one above the highest block the heightmap type counts, or the min build height */
    default int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, 0, z);
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (type.m_64299_().test(m_8055_(pos.m_122178_(x, y, z)))) return y + 1;
        }
        return m_141937_();
    }

    /** isClientSide: a plain level view is server-side; Level answers for itself */
    default boolean m_5776_() { return false; }

    /** getChunk(x, z, status, nonnull): the chunk if it has reached the status, else null (or a failure when nonnull) */
    default ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean nonnull) {
        throw new UnsupportedOperationException(getClass().getName() + " holds no chunks");
    }

    /** getChunk(x, z): the full chunk */
    default ChunkAccess m_6325_(int x, int z) { return m_6522_(x, z, ChunkStatus.f_62326_, true); }

    /** registryAccess */
    default RegistryAccess m_5962_() {
        throw new UnsupportedOperationException(getClass().getName() + " has no registries");
    }
}
