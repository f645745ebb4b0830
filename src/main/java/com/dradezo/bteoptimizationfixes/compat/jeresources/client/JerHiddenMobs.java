/*
 * A JEI plugin that, once the JEI runtime is available, hides the jeresources:mob recipes whose
 * entity's registry id is listed in HIDDEN. onRuntimeAvailable looks up that recipe type, runs
 * every recipe of it through isHidden and passes all matches to hideRecipes in a single call.
 * isHidden reaches the entity by reflection, through the wrapper's "mob" field and its getEntity()
 * method, so any recipe whose shape differs simply counts as not hidden.
 */
package com.dradezo.bteoptimizationfixes.compat.jeresources.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JeiPlugin
public class JerHiddenMobs implements IModPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger("BTEOptimizationFixes/JerHiddenMobs");

    private static final ResourceLocation UID =
            new ResourceLocation("bte_optimization_fixes", "jer_hidden_mobs");

    private static final ResourceLocation JER_MOB = new ResourceLocation("jeresources", "mob");

    /**
     * Entries are full "namespace:path" strings, because isHidden compares against id.toString().
     */
    private static final Set<String> HIDDEN = Set.of(
            "occultism:possessed_skeleton"
    );

    @Override
    public ResourceLocation getPluginUid() { return UID; }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        try {
            IRecipeManager recipes = jeiRuntime.getRecipeManager();
            Optional<RecipeType<?>> type = recipes.getRecipeType(JER_MOB);
            // When no recipe type is registered under JER_MOB, the method returns without hiding
            // anything.
            if (type.isEmpty()) return;
            // The raw RecipeType lets the untyped List<Object> be passed to hideRecipes without a
            // generic mismatch.
            RecipeType raw = type.get();
            List<Object> hide = recipes.createRecipeLookup(raw).get()
                    .filter(JerHiddenMobs::isHidden)
                    .toList();
            if (!hide.isEmpty()) {
                recipes.hideRecipes(raw, hide);
                LOGGER.info("Hidden {} JER mob page(s)", hide.size());
            }
        } catch (Throwable t) {
            LOGGER.warn("Could not hide JER mob pages: {}", t.toString());
        }
    }

    private static boolean isHidden(Object wrapper) {
        try {
            // getDeclaredField searches only the wrapper's own class and not its superclasses; a
            // missing field throws, and the catch turns that into false.
            Field mobField = wrapper.getClass().getDeclaredField("mob");
            mobField.setAccessible(true);
            Object entry = mobField.get(wrapper);
            if (entry == null) return false;
            Method getEntity = entry.getClass().getMethod("getEntity");
            Object entity = getEntity.invoke(entry);
            // The pattern match also rejects a null entity.
            if (!(entity instanceof LivingEntity living)) return false;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(living.m_6095_());
            return id != null && HIDDEN.contains(id.toString());
        } catch (Throwable t) {
            return false;
        }
    }
}
