/*
 * Unlike the mod's worker, which implements Forge's WorldWorkerManager.IWorker and is queued with
 * that manager, this stub implements no interface and never queues itself, so a search only
 * advances when doWork is called directly.
 */
package com.chaosthedude.naturescompass.util;

import java.util.Optional;

import com.chaosthedude.naturescompass.items.NaturesCompassItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Stand-in for Nature's Compass BiomeSearchWorker: a search for a biome along a square spiral around the start
 * (start, 1 step north, 2 east, 3 south, 4 west, ...; one step = sampleSpace blocks), one sample per doWork call,
 * until found (succeed), out of radius/samples (fail) or stopped.
 */
public class BiomeSearchWorker {
    private static final int UP = 0, NORTH = 1, EAST = 2, SOUTH = 3, WEST = 4;

    private ServerLevel level;
    private ResourceLocation biomeKey;
    private BlockPos startPos;
    private int samples;
    private ItemStack stack;
    private Player player;
    private int x;
    private int z;
    private int[] yValues;
    private boolean finished;
    private int lastRadiusThreshold;
    private final int sampleSpace;
    private final int maxSamples;
    private final int maxRadius;
    private int direction = UP;
    private int length;
    private int nextLength;

    public BiomeSearchWorker(ServerLevel level, Player player, ItemStack stack, ResourceLocation biomeKey, BlockPos startPos,
            int sampleSpace, int maxSamples, int maxRadius, int[] yValues) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.biomeKey = biomeKey;
        this.startPos = startPos;
        this.sampleSpace = sampleSpace;
        this.maxSamples = maxSamples;
        this.maxRadius = maxRadius;
        this.yValues = yValues;
        this.x = startPos.m_123341_();
        this.z = startPos.m_123343_();
        this.nextLength = sampleSpace;
    }

    public boolean hasWork() {
        return !finished;
    }

    /** One sample: fail past the limits, else take the next spiral point (the start first) and succeed if the biome is there. */
    public boolean doWork() {
        if (!hasWork()) {
            return false;
        }
        if (radius() > maxRadius || samples > maxSamples) {
            fail();
            return false;
        }
        switch (direction) {
            case NORTH -> z -= sampleSpace;
            case EAST -> x += sampleSpace;
            case SOUTH -> z += sampleSpace;
            case WEST -> x -= sampleSpace;
            default -> {
            }
        }
        if (biomeAt(x, z)) {
            succeed();
            return false;
        }
        samples++;
        length += sampleSpace;
        if (length >= nextLength) {
            if (direction != UP) {
                nextLength += sampleSpace;
                direction = direction == WEST ? NORTH : direction + 1;
            } else {
                direction = NORTH;
            }
            length = 0;
        }
        int r = radius();
        if (r > 500 && r / 500 > lastRadiusThreshold) {
            if (!stack.m_41619_() && stack.m_41720_() instanceof NaturesCompassItem compass) {
                compass.setSearchRadius(stack, roundRadius(r, 500), player);
            }
            lastRadiusThreshold = r / 500;
        }
        return true;
    }

    /** Ends the search without a result. */
    public void stop() {
        finished = true;
    }

    private boolean biomeAt(int bx, int bz) {
        BiomeSource source = level.m_7726_().m_8481_().m_62218_();
        Climate.Sampler sampler = level.m_7726_().m_214994_().m_224579_();
        for (int y : yValues) {
            Optional<ResourceKey<Biome>> key = source.m_203407_(QuartPos.m_175400_(bx), QuartPos.m_175400_(y),
                    QuartPos.m_175400_(bz), sampler).m_203543_();
            if (key.isPresent() && key.get().m_135782_().equals(biomeKey)) {
                return true;
            }
        }
        return false;
    }

    private int radius() {
        double dx = x - startPos.m_123341_();
        double dz = z - startPos.m_123343_();
        return (int) Math.sqrt(dx * dx + dz * dz);
    }

    private void succeed() {
        if (stack.m_41720_() instanceof NaturesCompassItem compass) {
            compass.succeed(stack, player, x, z, samples, true);
        }
        finished = true;
    }

    private void fail() {
        if (stack.m_41720_() instanceof NaturesCompassItem compass) {
            compass.fail(stack, player, roundRadius(radius(), 250), samples);
        }
        finished = true;
    }

    private int roundRadius(int radius, int roundTo) {
        return (int) Math.floor((double) radius / roundTo) * roundTo;
    }
}
