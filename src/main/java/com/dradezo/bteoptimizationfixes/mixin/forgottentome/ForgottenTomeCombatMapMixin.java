/*
 * Once the mod's main class finishes static initialization, its static combat map is swapped for a
 * CombatTimeMap built from the old map. Any later reads and writes through that field then go to
 * the new map instead.
 */
package com.dradezo.bteoptimizationfixes.mixin.forgottentome;

import com.dradezo.bteoptimizationfixes.compat.forgottentome.CombatTimeMap;

import java.util.HashMap;
import java.util.UUID;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.binaris.forgotten_tome_menu.ForgottenTomeMod", remap = false)
public abstract class ForgottenTomeCombatMapMixin {

    @Shadow(remap = false)
    @Mutable
    @Final
    public static HashMap<UUID, Long> damageGroup;

    /**
     * After {@code ForgottenTomeMod} is initialized, replaces its plain {@link HashMap} combat map with a
     * thread-safe {@link CombatTimeMap} holding the same entries.
     */
    @Inject(method = "<clinit>", at = @At("RETURN"), remap = false)
    private static void bteopt$threadSafeCombatMap(CallbackInfo ci) {
        // A null map is left alone. The type check keeps an already replaced map from being
        // wrapped a second time.
        if (damageGroup != null && !(damageGroup instanceof CombatTimeMap)) {
            damageGroup = new CombatTimeMap(damageGroup);
        }
    }
}
