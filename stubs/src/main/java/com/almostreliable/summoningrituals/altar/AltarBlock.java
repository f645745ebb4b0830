package com.almostreliable.summoningrituals.altar;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Stand-in for Summoning Rituals AltarBlock: using it hands the held stack to the altar block entity (server side). */
public class AltarBlock extends Block {
    public AltarBlock() {
    }

    /** use: client side SUCCESS; server side the altar entity takes/returns items and the hand gets the result (CONSUME) */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(level.m_7702_(pos) instanceof AltarBlockEntity altar) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        player.m_21008_(hand, altar.handleInteraction(serverPlayer, player.m_21120_(hand)));
        return InteractionResult.CONSUME;
    }
}
