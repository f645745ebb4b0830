package com.chaosthedude.naturescompass.items;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.chaosthedude.naturescompass.util.BiomeUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Nature's Compass NaturesCompassItem: using it on the server sends the player the list of biomes to
 * pick from; a search writes its state (searching, found, not found), radius and result into the stack's tag.
 */
public class NaturesCompassItem extends Item {
    private final Map<UUID, List<ResourceLocation>> sentBiomes = new HashMap<>();

    public NaturesCompassItem() {
        super(new Item.Properties());
    }

    /** use: on the server, sends the allowed biome list (the compass screen's choices) to the player */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            List<ResourceLocation> biomes = BiomeUtils.getAllowedBiomeKeys(level);
            sentBiomes.put(player.m_20148_(), List.copyOf(biomes));
        }
        return new InteractionResultHolder<>(InteractionResult.PASS, stack);
    }

    /** The biome list last sent to this player by use, or null. */
    public List<ResourceLocation> getSentBiomes(Player player) { return sentBiomes.get(player.m_20148_()); }

    private static CompoundTag tag(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            tag = new CompoundTag();
            stack.m_41751_(tag);
        }
        return tag;
    }

    /** Marks the stack searching for {@code biomeKey}. */
    public void setSearching(ItemStack stack, ResourceLocation biomeKey, Player player) {
        CompoundTag tag = tag(stack);
        tag.m_128359_("State", "SEARCHING");
        tag.m_128359_("BiomeKey", biomeKey.toString());
    }

    /** Shows the current search radius on the compass. */
    public void setSearchRadius(ItemStack stack, int searchRadius, Player player) {
        tag(stack).m_128405_("SearchRadius", searchRadius);
    }

    /** The search found the biome at x/z after {@code samples} samples. */
    public void succeed(ItemStack stack, Player player, int x, int z, int samples, boolean displayCoordinates) {
        CompoundTag tag = tag(stack);
        tag.m_128359_("State", "FOUND");
        tag.m_128405_("FoundX", x);
        tag.m_128405_("FoundZ", z);
        tag.m_128405_("Samples", samples);
        tag.m_128379_("DisplayCoordinates", displayCoordinates);
    }

    /** The search ended without finding the biome within {@code radius}. */
    public void fail(ItemStack stack, Player player, int radius, int samples) {
        CompoundTag tag = tag(stack);
        tag.m_128359_("State", "NOT_FOUND");
        tag.m_128405_("SearchRadius", radius);
        tag.m_128405_("Samples", samples);
    }
}
