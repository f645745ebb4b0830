package ca.lukegrahamlandry.mimic.blocks;

import ca.lukegrahamlandry.mimic.Constants;
import ca.lukegrahamlandry.mimic.entities.MimicEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Mimic SingleMimicSpawner: a marker block above a chest. On its tick it rolls once; on a 0 the chest
 * below becomes a mimic (the chest block is removed and a mimic spawns there). The marker removes itself either way.
 */
public class SingleMimicSpawner extends Block {
    /** One chance in this many to convert. */
    public static final int CHANCE = 4;

    public SingleMimicSpawner() {
        super();
    }

    /** tick */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos chest = pos.m_7495_();
        if (random.m_188503_(CHANCE) == 0 && level.m_7702_(chest) != null) {
            level.m_7731_(chest, Blocks.f_50016_.m_49966_(), 3);
            MimicEntity mimic = Constants.MIMIC.m_20615_(level);
            mimic.m_6034_(chest.m_123341_() + 0.5, chest.m_123342_(), chest.m_123343_() + 0.5);
            level.m_7967_(mimic);
        }
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
