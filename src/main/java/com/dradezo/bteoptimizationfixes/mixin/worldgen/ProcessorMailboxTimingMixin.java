/*
 * Marks each run of a ProcessorMailbox for timing. At entry, if GenTiming or WorldgenProfiler is
 * active and the mailbox name is "worldgen", the enabled tools are told a run has begun. At
 * return, GenTiming receives the run's boolean result, and the profiler is told the run ended
 * under the same name test.
 */
package com.dradezo.bteoptimizationfixes.mixin.worldgen;

import com.dradezo.bteoptimizationfixes.debug.GenTiming;
import com.dradezo.bteoptimizationfixes.debug.WorldgenProfiler;

import net.minecraft.util.thread.ProcessorMailbox;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marca cada ejecución del mailbox {@code "worldgen"} para {@code GenTiming} y
 * {@code WorldgenProfiler}.
 */
@Mixin(value = ProcessorMailbox.class, remap = false)
public abstract class ProcessorMailboxTimingMixin {

    /**
     * Mailbox name, compared against "worldgen" to pick out the world generation mailbox.
     */
    @Shadow(remap = false) @Final private String f_18738_;

    @Inject(method = "m_18759_", at = @At("HEAD"), remap = false)
    private void bteopt$start(CallbackInfoReturnable<Boolean> cir) {
        // The cheap flag test comes first, so the name comparison is skipped while both tools are
        // off.
        if ((GenTiming.enabled || WorldgenProfiler.running) && "worldgen".equals(this.f_18738_)) {
            if (GenTiming.enabled) GenTiming.mailboxStart();
            WorldgenProfiler.mailboxEnter();
        }
    }

    @Inject(method = "m_18759_", at = @At("RETURN"), remap = false)
    private void bteopt$end(CallbackInfoReturnable<Boolean> cir) {
        // Called for every mailbox and whatever the GenTiming flag is; getReturnValueZ reads the
        // primitive boolean result.
        GenTiming.mailboxEnd(cir.getReturnValueZ());
        if (WorldgenProfiler.running && "worldgen".equals(this.f_18738_)) WorldgenProfiler.mailboxExit();
    }
}
