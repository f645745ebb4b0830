/*
 * Covers two JEI-side behaviours on the shared Host. First, a recipe slot's tooltip carries that
 * slot's ingredient to the single draw that follows. Second, JER mob pages for the
 * occultism:possessed_skeleton type are left out of recipe lookups once the JEI runtime is
 * announced. hover and mob build the minimal layout and wrapper these checks need.
 */
package com.dradezo.bteoptimizationfixes.client;

import com.mojang.blaze3d.vertex.PoseStack;
import jeresources.entry.MobEntry;
import jeresources.jei.mob.MobWrapper;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.common.gui.JeiTooltip;
import mezz.jei.gui.recipes.RecipesGui;
import mezz.jei.library.gui.ingredients.RecipeSlot;
import mezz.jei.library.gui.recipes.RecipeLayout;
import mezz.jei.library.recipes.RecipeManager;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** L8 JEI tooltip ingredient, L9 JER hidden mobs. */
class JeiTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Builds a single 18 by 18 slot at 0,0 and draws overlays with the mouse at 5,5, which is
     * inside the slot, so lastTooltip is that slot's tooltip.
     */
    static JeiTooltip hover(ITypedIngredient<?> shown) {
        RecipeLayout layout = new RecipeLayout(List.of(new RecipeSlot(0, 0, 18, 18, shown, List.of(Component.m_237113_("Totem")))));
        layout.drawOverlays(new PoseStack(), 5, 5);
        return layout.lastTooltip();
    }

    @Test
    void slotTooltipDrawnWithItsIngredient() {
        ITypedIngredient<ItemStack> totem = () -> new ItemStack(Items.f_42747_);
        assertSame(totem, hover(totem).lastDrawn().ingredient());
        // A slot with no ingredient yields a null ingredient, not the totem left over from the
        // previous hover.
        assertNull(hover(null).lastDrawn().ingredient());
        hover(totem);
        // Straight after a totem hover, an unrelated tooltip must not inherit the totem, which
        // shows the ingredient is handed to one draw only.
        JeiTooltip other = new JeiTooltip();
        other.add(Component.m_237113_("Other"));
        other.draw(new PoseStack(), 0, 0);
        assertNull(other.lastDrawn().ingredient(), "taken once");
    }

    /**
     * Registration is guarded by containsKey, so repeat calls reuse the existing type. The wrapper
     * holds a living entity created in the level returned by Host.server().m_129783_().
     */
    static MobWrapper mob(String type) {
        ResourceLocation id = new ResourceLocation(type);
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(id)) ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<>(0.6F, 1.9F));
        @SuppressWarnings("unchecked")
        EntityType<LivingEntity> t = (EntityType<LivingEntity>) ForgeRegistries.ENTITY_TYPES.getValue(id);
        return new MobWrapper(new MobEntry(new LivingEntity(t, Host.server().m_129783_())));
    }

    @Test
    void jerHidesPossessedSkeletonPage() {
        RecipeType<MobWrapper> type = RecipeType.create("jeresources", "mob", MobWrapper.class);
        MobWrapper skeleton = mob("occultism:possessed_skeleton"), zombie = mob("minecraft:zombie");
        MobWrapper empty = new MobWrapper(null);
        RecipeManager recipes = new RecipeManager();
        recipes.addRecipes(type, List.of(skeleton, zombie, empty));
        Host.jeiRuntimeAvailable(new JeiRuntime(recipes, new RecipesGui()));
        assertEquals(List.of(zombie, empty), recipes.createRecipeLookup(type).get().toList());
    }
}
