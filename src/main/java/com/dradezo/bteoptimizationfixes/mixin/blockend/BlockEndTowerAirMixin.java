package com.dradezo.bteoptimizationfixes.mixin.blockend;

import com.dradezo.bteoptimizationfixes.worldgen.BlockEndTowerCarve;

import java.util.Queue;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Al inicio de {@code placeComponentBatched} de Block End, encola en la cola de tareas de la
 * estructura el vaciado del interior de la torre mediante {@link BlockEndTowerCarve}.
 */
@Pseudo
@Mixin(targets = "fr.shoqapik.blockend.structures.StructureManager$Structure", remap = false)
public abstract class BlockEndTowerAirMixin {

    /**
     * The same task queue that BlockEndCleanAreaMixin fills.
     */
    @Shadow(remap = false) public Queue<Runnable> tasks;

    /**
     * require = 0: if no method with this signature exists, the injection is skipped instead of
     * failing mixin application, and no carve is queued.
     */
    @Inject(
            method = "placeComponentBatched(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/resources/ResourceLocation;III)Lnet/minecraft/core/Vec3i;",
            at = @At("HEAD"),
            remap = false,
            require = 0)
    private void bteopt$carveTowerInterior(ServerLevel level, ResourceLocation location, int blockX, int y, int blockZ, CallbackInfoReturnable<Vec3i> cir) {
        // Runs before the original body on every call. The callback is never cancelled, so normal
        // placement still follows.
        BlockEndTowerCarve.queueCarve(this.tasks, level, location, blockX, y, blockZ);
    }
}
