package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft 1.19.2 Block: a block type with its default state. */
public class Block {
    private static final java.util.Map<BlockState, Integer> STATE_IDS = new java.util.HashMap<>();
    private static final java.util.List<BlockState> STATES_BY_ID = new java.util.ArrayList<>();

    /** BLOCK_STATE_REGISTRY: the same state id map as getId/stateById */
    public static final net.minecraft.core.IdMapper<BlockState> f_49791_ = new net.minecraft.core.IdMapper<>() {
        @Override public int m_7447_(BlockState state) { return m_49956_(state); }
        @Override public BlockState m_7942_(int id) { return m_49803_(id); }
        @Override public void m_122664_(BlockState state) { m_49956_(state); }
    };

    private BlockState defaultState;

    public Block() {
        this.defaultState = new BlockState(this);
    }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { defaultState = state; }

    /** getId(state): the numeric id of a block state in the state id map, assigned on first query */
    public static int m_49956_(BlockState state) {
        if (state == null) return 0;
        synchronized (STATE_IDS) {
            return STATE_IDS.computeIfAbsent(state, st -> {
                STATES_BY_ID.add(st);
                return STATES_BY_ID.size() - 1;
            });
        }
    }

    /** stateById: the state with that id, AIR for an unknown id */
    public static BlockState m_49803_(int id) {
        synchronized (STATE_IDS) {
            return id >= 0 && id < STATES_BY_ID.size() ? STATES_BY_ID.get(id) : Blocks.f_50016_.m_49966_();
        }
    }

    @Override public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }

    /** use: a right click on the block; plain blocks do nothing (PASS) */
    public net.minecraft.world.InteractionResult m_6227_(BlockState state, net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.InteractionResult.PASS;
    }
}
