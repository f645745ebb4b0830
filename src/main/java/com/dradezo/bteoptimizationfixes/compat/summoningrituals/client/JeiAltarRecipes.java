package com.dradezo.bteoptimizationfixes.compat.summoningrituals.client;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Abre en JEI las recetas que usan el altar de Summoning Rituals como catalizador.
 * No añade ningún botón al GUI; reutiliza el sistema de "mostrar recetas por ingrediente" de JEI.
 */
@JeiPlugin
public class JeiAltarRecipes implements IModPlugin {

    private static final ResourceLocation UID = new ResourceLocation(BTEOptimizationFixes.MODID, "altar_recipes");
    private static final ResourceLocation ALTAR = new ResourceLocation("summoningrituals", "altar");
    /**
     * This is static so that show() can reach it without the plugin instance; it is null while JEI
     * has no runtime.
     */
    private static IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // JEI supplies the runtime here and clears it in onRuntimeUnavailable, so show() only
        // works between those two calls.
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    /** Muestra las recetas que usan el altar como catalizador. */
    static void show() {
        if (runtime == null) return;
        Item altar = ForgeRegistries.ITEMS.getValue(ALTAR);
        // An unknown id in the registry resolves to AIR, which happens when Summoning Rituals is
        // not loaded.
        if (altar == null || altar == Items.f_41852_) return; // AIR = mod no presente
        IFocus<ItemStack> focus = runtime.getJeiHelpers().getFocusFactory()
            .createFocus(RecipeIngredientRole.CATALYST, VanillaTypes.ITEM_STACK, new ItemStack(altar));
        runtime.getRecipesGui().show(focus);
    }
}
