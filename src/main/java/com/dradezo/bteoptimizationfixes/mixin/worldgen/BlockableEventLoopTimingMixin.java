/*
 * Reports the event loop's waiting time and each executed task to MainThreadTiming. The m_5667_
 * call is bracketed by waitStart and waitEnd, and m_6367_ by taskStart and taskEnd.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.MainThreadTiming;

import net.minecraft.util.thread.BlockableEventLoop;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mide la espera ({@code m_5667_}) y las tareas ejecutadas ({@code m_6367_}) del bucle de eventos.
 */
@Mixin(value = BlockableEventLoop.class, remap = false)
public abstract class BlockableEventLoopTimingMixin {

    /**
     * The injection sits in BlockableEventLoop's own method, so a subclass that overrides m_5667_
     * without calling super is not measured.
     */
    @Inject(method = "m_5667_", at = @At("HEAD"), remap = false)
    private void bteopt$waitStart(CallbackInfo ci) {
        MainThreadTiming.waitStart();
    }

    @Inject(method = "m_5667_", at = @At("RETURN"), remap = false)
    private void bteopt$waitEnd(CallbackInfo ci) {
        MainThreadTiming.waitEnd();
    }

    /**
     * The Runnable is handed over at start so the task can be identified. The end hook receives it
     * too but does not pass it on.
     */
    @Inject(method = "m_6367_", at = @At("HEAD"), remap = false)
    private void bteopt$taskStart(Runnable task, CallbackInfo ci) {
        MainThreadTiming.taskStart(task);
    }

    /**
     * Not reached if the task throws, since RETURN injections cover only normal returns.
     */
    @Inject(method = "m_6367_", at = @At("RETURN"), remap = false)
    private void bteopt$taskEnd(Runnable task, CallbackInfo ci) {
        MainThreadTiming.taskEnd();
    }
}
