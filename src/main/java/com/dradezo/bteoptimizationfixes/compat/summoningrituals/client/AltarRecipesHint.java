/*
 * Client-only hint for the Summoning Rituals indestructible altar. Each client tick at END phase
 * decides whether to show it: no screen open, JEI loaded and the crosshair on that altar. That
 * decision fades the shared alpha up or down, and a press of KEY then calls
 * JeiAltarRecipes.show(). The render handler reads only alpha, and draws a tinted box with the key
 * name whenever alpha is above 0.02. ModEvents registers KEY on the mod bus, and ForgeEvents polls
 * it.
 */
package com.dradezo.bteoptimizationfixes.compat.summoningrituals.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Fades in a hint near the bottom of the screen while the player looks at the
 * Summoning Rituals indestructible altar with JEI loaded; pressing {@link #KEY}
 * then opens the altar's recipes in JEI.
 */
public final class AltarRecipesHint {

    private static final ResourceLocation INDESTRUCTIBLE_ALTAR =
            new ResourceLocation("summoningrituals", "indestructible_altar");

    /**
     * The same KeyMapping instance is registered in ModEvents.registerKeys and polled in
     * onClientTick.
     */
    public static final KeyMapping KEY = new KeyMapping(
            "key.bte_optimization_fixes.altar_recipes",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            85, // GLFW key code for U
            "key.categories.bte_optimization_fixes");

    private AltarRecipesHint() {
    }

    /** False without JEI: the hint never shows. */
    private static boolean jeiLoaded() {
        return ModList.get().isLoaded("jei");
    }

    private static boolean lookingAtAltar(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return false;
        }
        HitResult hit = mc.f_91077_;
        // Both the class check and the type check must pass, so a hit result that is not a block
        // hit returns false here.
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }
        Block block = mc.f_91073_.m_8055_(blockHit.m_82425_()).m_60734_();
        // The block is matched by its registry key, so any other block, including one without a
        // key, gives false.
        return INDESTRUCTIBLE_ALTAR.equals(ForgeRegistries.BLOCKS.getKey(block));
    }

    @Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {

        private ModEvents() {
        }

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(KEY);
        }
    }

    @Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeEvents {

        private ForgeEvents() {
        }

        /**
         * Written only by onClientTick and read by onRenderGui. It stays within 0 to 1 and moves
         * 0.2 per tick, so a full fade in or out takes five ticks: 0, 0.2, 0.4, 0.6, 0.8, 1.
         */
        private static float alpha = 0f;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();

            boolean show = mc.f_91080_ == null && AltarRecipesHint.jeiLoaded() && lookingAtAltar(mc);
            alpha = show ? Math.min(1f, alpha + 0.2f) : Math.max(0f, alpha - 0.2f);

            // The loop drains every queued press in one tick. A press made while the hint is
            // hidden is consumed and ignored, so it does not fire later.
            while (KEY.m_90859_()) {
                if (show) {
                    JeiAltarRecipes.show();
                }
            }
        }

        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            if (alpha <= 0.02f) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91066_.f_92062_ || mc.f_91080_ != null) {
                return; // F1 hides the whole HUD; a screen already covers it
            }
            PoseStack poseStack = event.getPoseStack();
            Font font = mc.f_91062_;

            String keyName = KEY.m_90863_().getString();
            // Only one-character key names are upper-cased, so "u" becomes "U" while a longer name
            // keeps its case.
            if (keyName.length() == 1) {
                keyName = keyName.toUpperCase(Locale.ROOT);
            }
            Component text = Component.m_237110_("bte_optimization_fixes.altar.hint",
                    Component.m_237113_(keyName).m_130940_(ChatFormatting.YELLOW));

            int w = font.m_92852_(text);
            // Horizontally centered, 72 pixels above the bottom of the screen.
            int cx = event.getWindow().m_85445_() / 2;
            int y = event.getWindow().m_85446_() - 72;
            int padX = 6, padY = 4;
            // The alpha bytes scale with the fade. At alpha 0.4 the background byte is
            // (int)(0.4*136)=54, the border byte is 34 and the text byte is 102.
            int bgA = (int) (alpha * 0x88);
            int borderA = (int) (alpha * 0x55);
            int textA = Math.max(4, (int) (alpha * 255));

            RenderSystem.m_69478_();
            // With padding the box spans w+12 pixels around cx and runs from y-4 to y+12. The
            // colour puts the alpha byte into the top 8 bits, so this background has RGB 0.
            GuiComponent.m_93172_(poseStack, cx - w / 2 - padX, y - padY, cx + w / 2 + padX, y + 9 + padY - 1,
                    bgA << 24);
            // Top border, one pixel high, from y-4 to y-3.
            GuiComponent.m_93172_(poseStack, cx - w / 2 - padX, y - padY, cx + w / 2 + padX, y - padY + 1,
                    (borderA << 24) | 0xB070FF);
            // Bottom border, one pixel high, from y+11 to y+12, inside the background's lower
            // edge.
            GuiComponent.m_93172_(poseStack, cx - w / 2 - padX, y + 9 + padY - 2, cx + w / 2 + padX, y + 9 + padY - 1,
                    (borderA << 24) | 0xB070FF);
            // The x position is computed in float, so a text of odd width is still centred exactly
            // on cx.
            font.m_92763_(poseStack, text, cx - w / 2f, y, (textA << 24) | 0xFFFFFF);
            RenderSystem.m_69461_();
        }
    }
}
