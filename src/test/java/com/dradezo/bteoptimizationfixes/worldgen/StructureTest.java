/*
 * Tests two worldgen rules against a NoiseBasedChunkGenerator whose only structure set places PROT
 * under SPREAD. First, once protectyourstructures.json lists t:prot, other structures may not
 * start near a PROT start, and both generation (generates) and StructureCheck (locates) must
 * agree. Second, Quark's UndergroundStyleGenerator.Context must not write inside a structure
 * piece's box or a margin around it. Square offers a start in every chunk, so any refusal comes
 * from the rule alone. The config is read when the host starts, so the tests restart the host
 * after each config change.
 */
package com.dradezo.bteoptimizationfixes.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheck;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;
import vazkii.quark.content.world.undergroundstyle.base.UndergroundStyleGenerator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

/** W6 protected structure spacing, W9 Quark corundum kept out of structure pieces. */
class StructureTest {
    /**
     * One seed is shared by STATE, generation, the checks and the location SPREAD picks.
     */
    private static final long SEED = 99L;
    private static final LevelHeightAccessor HEIGHT = LevelHeightAccessor.m_186487_(-64, 384);
    private static final RandomState STATE = new RandomState(SEED);
    private static final RandomSpreadStructurePlacement SPREAD = new RandomSpreadStructurePlacement(32, 8, 1);
    private static final Structure PROT = new Square(), OTHER = new Square();
    private static final RegistryAccess REGISTRIES = new RegistryAccess.Simple();
    /**
     * OTHER belongs to no structure set; only PROT is placed by SPREAD, with weight 1.
     */
    private static final ChunkGenerator GEN = new NoiseBasedChunkGenerator(null, List.of(Holder.m_205709_(
            new StructureSet(List.of(new StructureSet.StructureSelectionEntry(Holder.m_205709_(PROT), 1)), SPREAD))));

    /** A piece with a box and nothing to place. */
    static final class Piece extends StructurePiece {
        Piece(BoundingBox box) { super(0, box); }

        @Override
        public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {}
    }

    /** Starts in every chunk, one piece filling the chunk from y 60 to 70. */
    static final class Square extends Structure {
        Square() { super(null); }

        @Override
        public Optional<GenerationStub> m_214086_(GenerationContext context) {
            // The piece covers the whole chunk in x and z, from y 60 to 70; the start sits at y
            // 64.
            int x = context.chunkPos().m_45604_(), z = context.chunkPos().m_45605_();
            return Optional.of(new GenerationStub(new BlockPos(x, 64, z),
                    b -> b.m_142679_(new Piece(new BoundingBox(x, 60, z, x + 15, 70, z + 15)))));
        }
    }

    @BeforeAll
    static void start() {
        Host.start();
        // Registering both under t:prot and t:other lets the config name resolve to PROT.
        Registry<Structure> structures = REGISTRIES.m_175515_(Registry.f_235725_);
        structures.register(new ResourceLocation("t:prot"), PROT);
        structures.register(new ResourceLocation("t:other"), OTHER);
    }

    private static boolean generates(Structure s, ChunkPos pos) {
        ProtoChunk chunk = new ProtoChunk(pos, HEIGHT);
        // A chunk must record a start exactly when the call reports one was placed.
        boolean placed = GEN.m_223104_(new StructureSet.StructureSelectionEntry(Holder.m_205709_(s), 1), null,
                REGISTRIES, STATE, null, SEED, chunk, pos, null);
        assertEquals(placed, chunk.m_213652_(s) != null);
        return placed;
    }

    private static boolean locates(Structure s, ChunkPos pos) {
        // A new StructureCheck on each call keeps results from before a restart out of later
        // checks.
        return new StructureCheck(REGISTRIES, GEN, STATE, null, HEIGHT, SEED).m_226755_(pos, s);
    }

    private static void restart() {
        Host.stop();
        Host.start();
    }

    @Test
    void startsNextToAProtectedStructureAreRefused() throws IOException {
        // home is the chunk where SPREAD puts PROT for region (0,0); near is diagonally next to it
        // and far is four chunks east.
        ChunkPos home = SPREAD.m_227008_(SEED, 0, 0);
        ChunkPos near = new ChunkPos(home.f_45578_ + 1, home.f_45579_ - 1);
        ChunkPos far = new ChunkPos(home.f_45578_ + 4, home.f_45579_);
        // Without the config file, OTHER starts next to PROT.
        assertTrue(generates(OTHER, near) && locates(OTHER, near));
        Path config = FMLPaths.CONFIGDIR.get().resolve("protectyourstructures.json");
        Files.writeString(config, "{\"structures\":[\"t:prot\"]}");
        restart();
        try {
            assertFalse(generates(OTHER, near));
            assertFalse(locates(OTHER, near));
            assertTrue(generates(OTHER, far) && locates(OTHER, far));
            // The protected structure itself is never refused.
            assertTrue(generates(PROT, near) && locates(PROT, near));
            // The JSON is malformed, so after the restart no structure is protected and OTHER is
            // allowed near home again.
            Files.writeString(config, "{\"structures\": [");
            restart();
            assertTrue(generates(OTHER, near) && locates(OTHER, near));
        } finally {
            // Deletes the file and restarts, so later tests run without the rule.
            Files.delete(config);
            restart();
        }
    }

    @Test
    void corundumIsNotWrittenInsideStructurePieces() {
        ServerLevel level = Host.server().m_129783_();
        ProtoChunk chunk = new ProtoChunk(new ChunkPos(0, 0), level);
        chunk.m_213792_(OTHER, new StructureStart(OTHER, new ChunkPos(0, 0), 0,
                new PiecesContainer(List.of(new Piece(new BoundingBox(0, 60, 0, 10, 70, 10))))));
        // The reference at chunk (0,0) lets the context find OTHER's start and its piece box
        // (0..10, 60..70).
        chunk.addReferenceForStructure(OTHER, ChunkPos.m_45589_(0, 0));
        BlockPos margin = new BlockPos(14, 65, 5), outside = new BlockPos(15, 65, 5);
        chunk.m_6978_(margin, Blocks.f_50069_.m_49966_(), false);
        chunk.m_6978_(outside, Blocks.f_50069_.m_49966_(), false);
        WorldGenRegion region = new WorldGenRegion(level, List.of(chunk));
        UndergroundStyleGenerator.Context context =
                new UndergroundStyleGenerator.Context(region, margin, Blocks.f_50259_.m_49966_());
        // (14,65,5) is 4 past the box's x edge and (5,56,5) is 4 below it; both are refused, so
        // consumed stays 0.
        context.consume(margin, 0.5);
        context.consume(new BlockPos(5, 56, 5), 0.5);
        assertEquals(0, context.consumed);
        // (15,65,5) and (5,75,5) are 5 past the box, and (20,65,5) is well outside it, so all 3
        // are written.
        context.consume(outside, 0.5);
        context.consume(new BlockPos(5, 75, 5), 0.5);
        context.consume(new BlockPos(20, 65, 5), 0.5);
        assertEquals(3, context.consumed);
        // The refused position keeps its Blocks.f_50069_, while the accepted one now holds the
        // context's Blocks.f_50259_ state.
        assertTrue(region.m_8055_(margin).m_60713_(Blocks.f_50069_));
        assertTrue(region.m_8055_(outside).m_60713_(Blocks.f_50259_));
    }
}
