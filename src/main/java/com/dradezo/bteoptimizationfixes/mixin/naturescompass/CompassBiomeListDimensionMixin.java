/*
 * Redirects the getAllowedBiomeKeys call inside NaturesCompassItem's m_7203_, cutting the list
 * down to keys found in AsyncBiomeSearch.possibleBiomeKeys for a server level. Other levels get
 * the full list unchanged.
 */
package com.dradezo.bteoptimizationfixes.mixin.naturescompass;

import com.chaosthedude.naturescompass.util.BiomeUtils;
import com.dradezo.bteoptimizationfixes.compat.naturescompass.AsyncBiomeSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Limits the compass's biome list to biomes that can generate in the player's current
 * dimension.
 */
@Pseudo
@Mixin(targets = "com.chaosthedude.naturescompass.items.NaturesCompassItem", remap = false)
public abstract class CompassBiomeListDimensionMixin {

    @Redirect(
            method = "m_7203_",
            at = @At(value = "INVOKE",
                    target = "Lcom/chaosthedude/naturescompass/util/BiomeUtils;"
                            + "getAllowedBiomeKeys(Lnet/minecraft/world/level/Level;)Ljava/util/List;",
                    remap = false),
            remap = false
    )
    private List<ResourceLocation> bteopt$onlyThisDimension(Level level) {
        List<ResourceLocation> all = BiomeUtils.getAllowedBiomeKeys(level);
        // Only a ServerLevel is filtered; any other level skips the dimension lookup.
        if (!(level instanceof ServerLevel serverLevel)) {
            return all;
        }
        Set<ResourceLocation> possible = AsyncBiomeSearch.possibleBiomeKeys(serverLevel);
        // Sized to the full list, since at most every key survives.
        List<ResourceLocation> filtered = new ArrayList<>(all.size());
        // Keeps the order of the full list and any duplicates in it; for example, all = [a, b, c]
        // with possible = {c, a} gives [a, c].
        for (ResourceLocation key : all) {
            if (possible.contains(key)) {
                filtered.add(key);
            }
        }
        // Fall back to the full list when nothing matches this dimension.
        return filtered.isEmpty() ? all : filtered;
    }
}
