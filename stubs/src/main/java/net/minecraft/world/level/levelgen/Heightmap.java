package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 Heightmap: only its Types, each with the test of which states count. */
public class Heightmap {
    /** Stand-in for Heightmap.Types: heightmap kinds and the states each counts as a surface. */
    public enum Types {
        /** MOTION_BLOCKING: every non-air state (fluids included) */
        MOTION_BLOCKING(s -> !s.m_60795_()),
        /** MOTION_BLOCKING_NO_LEAVES: every non-air state (the stand-in has no leaves) */
        MOTION_BLOCKING_NO_LEAVES(s -> !s.m_60795_());

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        /** isOpaque: the states this heightmap counts */
        public Predicate<BlockState> m_64299_() { return opaque; }
    }
}
