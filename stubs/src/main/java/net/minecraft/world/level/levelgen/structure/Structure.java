package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Stand-in for Minecraft 1.19.2 Structure: a structure type that finds a start point and lays out its pieces. */
public abstract class Structure {
    private final HolderSet<Biome> biomes;

    /** A structure allowed in {@code biomes} (null means no biome list). */
    protected Structure(HolderSet<Biome> biomes) {
        this.biomes = biomes != null ? biomes : new HolderSet.Direct<>(java.util.List.of());
    }

    /** biomes */
    public HolderSet<Biome> m_226559_() { return biomes; }

    /** findGenerationPoint: where (and how) this structure would start in the context's chunk, if anywhere */
    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /** findValidGenerationPoint: the generation point, kept only if the biome there passes the context's test */
    public Optional<GenerationStub> m_226585_(GenerationContext context) {
        return m_214086_(context).filter(stub -> {
            BiomeSource source = context.biomeSource();
            if (source == null) return true;
            BlockPos p = stub.f_226669_();
            Holder<Biome> biome = source.m_203407_(p.m_123341_() >> 2, p.m_123342_() >> 2, p.m_123343_() >> 2, null);
            return biome == null || context.validBiome().test(biome);
        });
    }

    /** generate: a start with the laid-out pieces, or INVALID_START */
    public StructureStart m_226596_(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager templateManager, long seed, ChunkPos chunkPos,
            int references, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        GenerationContext context = new GenerationContext(registryAccess, generator, biomeSource, randomState,
                templateManager, seed, chunkPos, heightAccessor, validBiome);
        Optional<GenerationStub> stub = m_226585_(context);
        if (stub.isPresent()) {
            StructureStart start = new StructureStart(this, chunkPos, references, stub.get().m_226677_().m_192780_());
            if (start.m_73603_()) return start;
        }
        return StructureStart.f_73561_;
    }

    /**
     * Stand-in for Structure.GenerationStub: the start position (f_226669_) and the step that adds the pieces.
     */
    public record GenerationStub(BlockPos f_226669_, Consumer<StructurePiecesBuilder> generator) {
        /** getPiecesBuilder: a builder filled by the generator step */
        public StructurePiecesBuilder m_226677_() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }

    /** Stand-in for Structure.GenerationContext: what a structure sees while finding its start (random seeded per chunk). */
    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator,
            BiomeSource biomeSource, RandomState randomState, StructureTemplateManager structureTemplateManager,
            WorldgenRandom random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
            Predicate<Holder<Biome>> validBiome) {
        public GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
                RandomState randomState, StructureTemplateManager structureTemplateManager, long seed,
                ChunkPos chunkPos, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
            this(registryAccess, chunkGenerator, biomeSource, randomState, structureTemplateManager,
                    seeded(seed, chunkPos), seed, chunkPos, heightAccessor, validBiome);
        }

        private static WorldgenRandom seeded(long seed, ChunkPos chunkPos) {
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.m_190068_(seed, chunkPos.f_45578_, chunkPos.f_45579_);
            return random;
        }
    }
}
