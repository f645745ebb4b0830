package com.dradezo.bteoptimizationfixes.mixin.naturescompass;

import com.chaosthedude.naturescompass.items.NaturesCompassItem;
import com.dradezo.bteoptimizationfixes.compat.naturescompass.AsyncBiomeSearch;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Runs the Nature's Compass biome search as an async job instead of sampling on the server
 * thread. doWork only polls the job, updates the compass's search radius, and finishes the
 * search once the job is done.
 *
 * <p>@Pseudo so the mixin is skipped when Nature's Compass is not installed.
 */
@Pseudo
@Mixin(targets = "com.chaosthedude.naturescompass.util.BiomeSearchWorker", remap = false)
public abstract class BiomeSearchWorkerAsyncMixin {

    @Shadow(remap = false) private ServerLevel level;
    @Shadow(remap = false) private ResourceLocation biomeKey;
    @Shadow(remap = false) private BlockPos startPos;
    @Shadow(remap = false) private int samples;
    @Shadow(remap = false) private ItemStack stack;
    @Shadow(remap = false) private Player player;
    @Shadow(remap = false) private int x;
    @Shadow(remap = false) private int z;
    @Shadow(remap = false) private int[] yValues;
    @Shadow(remap = false) private boolean finished;
    @Shadow(remap = false) private int lastRadiusThreshold;
    @Shadow(remap = false) @Final private int sampleSpace;
    @Shadow(remap = false) @Final private int maxSamples;
    @Shadow(remap = false) @Final private int maxRadius;

    @Shadow(remap = false) private void succeed() { }
    @Shadow(remap = false) private void fail() { }
    @Shadow(remap = false) private int roundRadius(int radius, int roundTo) { return 0; }
    @Shadow(remap = false) public abstract boolean hasWork();

    /**
     * Null until the first doWork call that has work.
     */
    @Unique private AsyncBiomeSearch.Job bteopt$job;

    /**
     * Replaces the synchronous sampling step: starts the async job on the first call (or fails
     * right away if the biome cannot generate in this level), then reports progress until the
     * job is done.
     */
    @Inject(method = "doWork()Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$doWorkAsync(CallbackInfoReturnable<Boolean> cir) {
        // With no job started and no work, no return value is set and the original doWork runs.
        if (bteopt$job == null && !hasWork()) {
            return; // nothing to do; leave it to the original method
        }

        // Once finished, every call returns false without touching the job.
        if (this.finished) {
            cir.setReturnValue(false);
            return;
        }

        if (bteopt$job == null) {
            if (!AsyncBiomeSearch.canGenerate(this.level, this.biomeKey)) {
                // samples is reset to 0 before fail(), since no sampling was done.
                this.samples = 0;
                fail();
                cir.setReturnValue(false);
                return;
            }
            // Started only once; later calls poll this same job.
            bteopt$job = AsyncBiomeSearch.start(
                level, biomeKey, startPos, sampleSpace, maxSamples, maxRadius, yValues);
        }

        int radius = bteopt$job.radius();
        // Updates the compass each time the radius crosses a multiple of 500. Example: radius 1250
        // with lastRadiusThreshold 1 gives 1250 / 500 = 2, so the compass gets roundRadius(1250,
        // 500) and the threshold becomes 2; the next update waits for 1500.
        if (radius > 500 && radius / 500 > lastRadiusThreshold) {
            // Skipped for an empty stack or one not holding the compass item.
            if (!this.stack.m_41619_() && this.stack.m_41720_() instanceof NaturesCompassItem compassItem) {
                compassItem.setSearchRadius(this.stack, roundRadius(radius, 500), this.player);
            }
            lastRadiusThreshold = radius / 500;
        }

        if (!bteopt$job.isDone()) {
            cir.setReturnValue(false);
            return;
        }

        // Results are copied into the worker's fields before succeed() or fail(), so those calls
        // run with the job's final position and sample count in place.
        this.x = bteopt$job.x();
        this.z = bteopt$job.z();
        this.samples = bteopt$job.samples();
        if (bteopt$job.found()) {
            succeed();
        } else {
            fail();
        }
        cir.setReturnValue(false);
    }

    /**
     * Runs at HEAD, so the original stop() still runs after the job is cancelled.
     */
    @Inject(method = "stop()V", at = @At("HEAD"), remap = false)
    private void bteopt$stop(CallbackInfo ci) {
        if (bteopt$job != null) {
            bteopt$job.cancel();
        }
    }
}
