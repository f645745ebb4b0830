package com.almostreliable.summoningrituals.altar;

import com.almostreliable.summoningrituals.platform.PlatformBlockEntity;
import com.almostreliable.summoningrituals.recipe.AltarRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Summoning Rituals AltarBlockEntity: takes items from / gives items back to the player's hand. */
public class AltarBlockEntity extends PlatformBlockEntity {
    public AltarBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /**
     * Handles a right click with {@code stack}: an empty hand takes back the newest input; a known catalyst
     * (one item) becomes the catalyst; anything else is inserted whole. Returns what the hand holds afterwards.
     */
    public ItemStack handleInteraction(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) {
            return inventory.popLastInserted();
        }
        for (Ingredient catalyst : AltarRecipe.CATALYST_CACHE) {
            if (catalyst.test(stack) && inventory.getCatalyst().m_41619_()) {
                ItemStack rest = stack.m_41777_();
                inventory.setCatalyst(rest.m_41620_(1));
                return rest.m_41619_() ? ItemStack.f_41583_ : rest;
            }
        }
        return inventory.insertItem(stack);
    }
}
