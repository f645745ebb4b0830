package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 ChunkAccess: a chunk's position, height range and block sections. */
public abstract class ChunkAccess implements BlockGetter {
    /** chunkPos */
    protected final ChunkPos f_187604_;
    /** levelHeightAccessor */
    protected final LevelHeightAccessor f_187611_;
    /** sections, lowest first */
    protected final LevelChunkSection[] f_187612_;

    /** A chunk with one empty section per 16 blocks of the accessor's range. */
    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this(pos, heightAccessor, newSections(heightAccessor));
    }

    /** A chunk over the given sections (shared, not copied). */
    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor, LevelChunkSection[] sections) {
        this.f_187604_ = pos;
        this.f_187611_ = heightAccessor;
        this.f_187612_ = sections;
    }

    private static LevelChunkSection[] newSections(LevelHeightAccessor h) {
        LevelChunkSection[] s = new LevelChunkSection[h.m_151559_()];
        int lowest = h.m_141937_() >> 4;
        for (int i = 0; i < s.length; i++) s[i] = new LevelChunkSection(lowest + i);
        return s;
    }

    /** getPos */
    public ChunkPos m_7697_() { return f_187604_; }

    /** getSections */
    public LevelChunkSection[] m_7103_() { return f_187612_; }

    /** getMinBuildHeight: read from the height accessor */
    @Override
    public int m_141937_() { return f_187611_.m_141937_(); }

    /** getHeight: read from the height accessor */
    @Override
    public int m_141928_() { return f_187611_.m_141928_(); }

    /** getBlockState: from the section holding y; AIR outside the range or in a missing section */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        int i = m_151564_(y);
        if (i < 0 || i >= f_187612_.length || f_187612_[i] == null) return Blocks.f_50016_.m_49966_();
        return f_187612_[i].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }

    /** setBlockState(pos, state, isMoving): returns the previous state, or null outside the range */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        int y = pos.m_123342_();
        int i = m_151564_(y);
        if (i < 0 || i >= f_187612_.length) return null;
        if (f_187612_[i] == null) f_187612_[i] = new LevelChunkSection((m_141937_() >> 4) + i);
        return f_187612_[i].m_62986_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15, state);
    }

    private final java.util.Map<BlockPos, net.minecraft.world.level.block.entity.BlockEntity> blockEntities = new java.util.HashMap<>();
    private final java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, net.minecraft.world.level.levelgen.structure.StructureStart> structureStarts = new java.util.HashMap<>();
    private final java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> structuresRefences = new java.util.HashMap<>();
    private ChunkStatus status = ChunkStatus.f_62326_;

    /** getBlockEntity */
    @Override
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(new BlockPos(pos)); }

    /** setBlockEntity: at the entity's own position */
    public void m_142169_(net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
        blockEntities.put(new BlockPos(blockEntity.m_58899_()), blockEntity);
    }

    /** getBlockEntitiesPos */
    public java.util.Set<BlockPos> m_5928_() { return new java.util.HashSet<>(blockEntities.keySet()); }

    /** getStartForStructure: null when none */
    public net.minecraft.world.level.levelgen.structure.StructureStart m_213652_(net.minecraft.world.level.levelgen.structure.Structure structure) {
        return structureStarts.get(structure);
    }

    /** setStartForStructure */
    public void m_213792_(net.minecraft.world.level.levelgen.structure.Structure structure, net.minecraft.world.level.levelgen.structure.StructureStart start) {
        structureStarts.put(structure, start);
    }

    /** Host/test: records that the start of {@code structure} in chunk {@code startChunk} (ChunkPos long) reaches this chunk. */
    public void addReferenceForStructure(net.minecraft.world.level.levelgen.structure.Structure structure, long startChunk) {
        structuresRefences.computeIfAbsent(structure, k -> new it.unimi.dsi.fastutil.longs.LongOpenHashSet()).add(startChunk);
    }

    /** getAllReferences: structure to the start chunks (ChunkPos longs) that reach this chunk */
    public java.util.Map<net.minecraft.world.level.levelgen.structure.Structure, it.unimi.dsi.fastutil.longs.LongSet> m_62769_() {
        return java.util.Collections.unmodifiableMap(structuresRefences);
    }

    /** getStatus */
    public ChunkStatus m_6415_() { return status; }

    /** Host/test: the generation step this chunk has reached (FULL by default). */
    public void setStatus(ChunkStatus value) { status = value; }
}
