package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Stand-in for Minecraft 1.19.2 ChunkGenerator: a biome source plus the structure sets it may place. */
public abstract class ChunkGenerator {
    /** biomeSource */
    protected final BiomeSource f_62137_;
    private final List<Holder<StructureSet>> structureSets;

    protected ChunkGenerator(BiomeSource biomeSource, List<Holder<StructureSet>> structureSets) {
        this.f_62137_ = biomeSource;
        this.structureSets = new ArrayList<>(structureSets);
    }

    /** getBiomeSource */
    public BiomeSource m_62218_() { return f_62137_; }

    /** possibleStructureSets */
    public Stream<Holder<StructureSet>> m_207969_() { return structureSets.stream(); }

    /** tryGenerateStructure: generates the entry's structure at the chunk and stores a valid start in the chunk */
    public boolean m_223104_(StructureSet.StructureSelectionEntry entry, StructureManager structureManager,
            RegistryAccess registryAccess, RandomState randomState, StructureTemplateManager templateManager,
            long seed, ChunkAccess chunk, ChunkPos chunkPos, SectionPos sectionPos) {
        Structure structure = entry.f_210026_().m_203334_();
        // structureManager and sectionPos are ignored: the start is read and stored directly on
        // the chunk, where Minecraft goes through the StructureManager.
        StructureStart existing = chunk.m_213652_(structure);
        int references = existing != null ? existing.m_73608_() : 0;
        HolderSet<Biome> biomes = structure.m_226559_();
        StructureStart start = structure.m_226596_(registryAccess, this, f_62137_, randomState, templateManager, seed,
                chunkPos, references, chunk, biomes::m_203333_);
        if (start.m_73603_()) {
            chunk.m_213792_(structure, start);
            return true;
        }
        return false;
    }
}
