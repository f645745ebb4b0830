package com.dradezo.bteoptimizationfixes.mixin;

import com.dradezo.bteoptimizationfixes.compat.salmons.SalmonsServerSafety;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Plugin de {@code bte_optimization_fixes.mixins.json}: entrega a {@link SalmonsServerSafety} el
 * ClassNode de cada clase de Salmon's Genesis que nombran los mixins de {@code salmons}, antes de
 * aplicarlos. Los parches solo actúan en un servidor dedicado; el resto de mixins no se toca.
 */
public final class BTEOptimizationFixesMixinPlugin implements IMixinConfigPlugin {
    private static final String SALMONS = "com.dradezo.bteoptimizationfixes.mixin.salmons.";

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    /**
     * Each salmons mixin is empty and only names its target, so the patch runs on the target's
     * own code before the mixin is merged.
     */
    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        switch (mixinClassName) {
            case SALMONS + "SalmonsMainServerSafeMixin" -> SalmonsServerSafety.patchMainClass(targetClass);
            case SALMONS + "SalmonsClientEventsServerSafeMixin" -> SalmonsServerSafety.patchClientEvents(targetClass);
            case SALMONS + "SalmonsWarlordServerSafeMixin" -> SalmonsServerSafety.patchProxyCasts(targetClass);
            default -> {
            }
        }
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
