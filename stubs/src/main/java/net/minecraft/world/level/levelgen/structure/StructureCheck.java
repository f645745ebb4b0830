package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Stand-in for Minecraft 1.19.2 StructureCheck: answers whether a structure could start in a chunk (used by /locate). */
public class StructureCheck {
    /** registryAccess */
    private final RegistryAccess f_197238_;
    /** chunkGenerator */
    private final ChunkGenerator f_197242_;
    /** randomState */
    private final RandomState f_226710_;
    /** structureTemplateManager */
    private final StructureTemplateManager f_226709_;
    /** heightAccessor */
    private final LevelHeightAccessor f_197243_;
    /** seed */
    private final long f_197245_;

    /**
     * Minecraft's constructor also takes chunk storage access, the dimension and a data fixer for
     * reading saved chunks, while this stub reads none and caches nothing.
     */
    public StructureCheck(RegistryAccess registryAccess, ChunkGenerator generator, RandomState randomState,
            StructureTemplateManager templateManager, LevelHeightAccessor heightAccessor, long seed) {
        this.f_197238_ = registryAccess;
        this.f_197242_ = generator;
        this.f_226710_ = randomState;
        this.f_226709_ = templateManager;
        this.f_197243_ = heightAccessor;
        this.f_197245_ = seed;
    }

    /** canCreateStructure: whether the structure finds a valid generation point in the chunk */
    public boolean m_226755_(ChunkPos chunkPos, Structure structure) {
        Optional<Structure.GenerationStub> stub = structure.m_226585_(new Structure.GenerationContext(f_197238_,
                f_197242_, f_197242_.m_62218_(), f_226710_, f_226709_, f_197245_, chunkPos, f_197243_,
                structure.m_226559_()::m_203333_));
        return stub.isPresent();
    }
}
