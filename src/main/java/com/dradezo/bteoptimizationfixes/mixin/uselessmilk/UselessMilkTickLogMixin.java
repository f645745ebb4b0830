package com.dradezo.bteoptimizationfixes.mixin.uselessmilk;

import java.io.PrintStream;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Anula el {@code println} de depuración que UselessMilk hace en {@code eatMilk}; el resto del
 * método no cambia.
 */
@Pseudo
@Mixin(targets = "fr.shoqapik.uselessmilk.UselessMilk", remap = false)
public abstract class UselessMilkTickLogMixin {

    /**
     * Only println(int) calls inside eatMilk are replaced. The empty body drops the printed
     * duration, and every other statement still runs.
     */
    @Redirect(method = "eatMilk",
            at = @At(value = "INVOKE", target = "Ljava/io/PrintStream;println(I)V", remap = false),
            remap = false)
    private void bteopt$noTickLog(PrintStream out, int duration) {
    }
}
