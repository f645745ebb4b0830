package com.dradezo.bteoptimizationfixes.mixin.mimic;

import com.dradezo.bteoptimizationfixes.compat.mimic.ImportantChests;
import com.dradezo.bteoptimizationfixes.compat.mimic.MimicTemplateData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps important chests from being turned into mimics, and lets spawners marked as forced
 * convert without rolling.
 *
 * <p>@Pseudo so the mixin is skipped when Mimic is not installed.
 */
@Pseudo
@Mixin(
        targets = {
                "ca.lukegrahamlandry.mimic.blocks.SingleMimicSpawner"
        },
        remap = false
)
public abstract class MimicSpawnerImportantChestMixin {

    /**
     * Carries the forced flag from the head injection to the roll redirect.
     *
     * <p>A ThreadLocal rather than a plain flag so different server threads don't share it.
     */
    @Unique
    private static final ThreadLocal<Boolean> bteopt$FORCED = ThreadLocal.withInitial(() -> false);

    /**
     * Removes the spawner when the block below it is an important chest; otherwise records
     * whether this position was marked as forced.
     */
    @Inject(
            method = "m_213897_",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void bteopt$keepImportantChests(BlockState blockState, ServerLevel serverLevel,
            BlockPos blockPos, RandomSource randomSource, CallbackInfo callbackInfo) {
        MimicTemplateData data = MimicTemplateData.get(serverLevel);
        // The forced mark is consumed before the chest check, so it is cleared even when the
        // spawner is removed below. With no template data the spawner is never forced.
        boolean forced = data != null && data.consumeForced(blockPos.m_121878_());

        if (ImportantChests.isImportant(serverLevel.m_7654_(), serverLevel.m_7702_(blockPos.m_7495_()))) {
            // Flag 3 both notifies neighbours and sends the change to clients.
            serverLevel.m_7731_(blockPos, Blocks.f_50016_.m_49966_(), 3); // air
            callbackInfo.cancel();
        } else {
            // Set only when the method goes on; a cancelled call never reaches the roll redirect.
            bteopt$FORCED.set(forced);
        }
    }

    /**
     * For a forced spawner the first roll in this method returns 0 without using the random.
     */
    @Redirect(
            method = "m_213897_",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;m_188503_(I)I", remap = false),
            remap = false
    )
    private int bteopt$forcedRoll(RandomSource randomSource, int bound) {
        boolean forced = bteopt$FORCED.get();
        // Cleared at once so only the first roll in this call is forced and a stale true cannot
        // carry into a later call on this thread.
        bteopt$FORCED.set(false);

        // 0 is the lowest value a bounded roll can return.
        return forced ? 0 : randomSource.m_188503_(bound);
    }
}
