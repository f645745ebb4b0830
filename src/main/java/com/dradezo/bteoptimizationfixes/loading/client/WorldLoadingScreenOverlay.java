/*
 * Draws loading status text over the world-loading screen after it renders. The phase and start
 * time from WorldLoadingStatus become a white title with elapsed seconds and animated dots,
 * followed by a gray hint. Both are wrapped to the screen width and stacked, centred, below the
 * screen's middle.
 */
package com.dradezo.bteoptimizationfixes.loading.client;

import com.dradezo.bteoptimizationfixes.loading.WorldLoadingStatus;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldLoadingScreenOverlay {

    private static final int MAP_BOTTOM_OFFSET = 75;
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xA0A0A0;
    private static final int LINE_HEIGHT = 11;
    private static final int HINT_GAP = 3;
    private static final int SIDE_MARGIN = 6;

    private WorldLoadingScreenOverlay() {}

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // Fires for every screen, so anything but the level-loading screen is skipped.
        if (!(screen instanceof LevelLoadingScreen)) {
            return;
        }

        WorldLoadingStatus.Phase phase = WorldLoadingStatus.getPhase();
        // No overlay is drawn until some phase has been recorded.
        if (phase == null) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        IntegratedServer server = minecraft.m_91092_();
        // With an integrated server whose check passes, CONNECTING is shown instead of the
        // recorded phase.
        if (server != null && server.m_129920_()) {
            phase = WorldLoadingStatus.Phase.CONNECTING;
        }

        long now = System.currentTimeMillis();
        // Truncated whole seconds, so 2999 ms gives 2, floored at 0.
        long seconds = Math.max(0L, (now - WorldLoadingStatus.getStartedAtMillis()) / 1000L);
        // Zero to three dots, stepping every 400 ms: now = 1000 gives 1000 / 400 % 4 = 2 dots.
        String dots = ".".repeat((int) ((now / 400L) % 4));

        PoseStack poseStack = event.getPoseStack();
        Font font = minecraft.f_91062_;
        int centerX = screen.f_96543_ / 2;
        // Six pixels per side with an 80 px floor, so a width of 320 gives 308.
        int maxWidth = Math.max(80, screen.f_96543_ - SIDE_MARGIN * 2);

        // Title with elapsed seconds, wrapped to the screen width
        Component title = Component.m_237115_(phase.translationKey())
                .m_130946_(" (" + seconds + " s)");

        List<FormattedCharSequence> titleLines = font.m_92923_(title, maxWidth);
        List<FormattedCharSequence> hintLines =
                font.m_92923_(Component.m_237115_("bte_optimization_fixes.loading.hint"), maxWidth);

        // One title line and two hint lines give 3 * 11 + 3 = 36.
        int totalHeight = (titleLines.size() + hintLines.size()) * LINE_HEIGHT + HINT_GAP;

        // Start below the chunk map, then clamp so the text stays on screen.
        int y = screen.f_96544_ / 2 + MAP_BOTTOM_OFFSET + 10;
        // A height of 240 with 36 px of text lowers 205 to 240 - 36 - 6 = 198.
        y = Math.min(y, screen.f_96544_ - totalHeight - SIDE_MARGIN);

        for (int i = 0; i < titleLines.size(); i++) {
            FormattedCharSequence line = titleLines.get(i);
            GuiComponent.m_168749_(poseStack, font, line, centerX, y, WHITE);
            // Attach the animated dots to the end of the final, centred title line.
            if (i == titleLines.size() - 1) {
                // Centred text starts at centerX - w/2, so centerX 160 and w 100 put the dots at
                // 210.
                int lineRight = centerX - font.m_92724_(line) / 2 + font.m_92724_(line);
                GuiComponent.m_93236_(poseStack, font, dots, lineRight, y, WHITE);
            }
            y += LINE_HEIGHT;
        }

        y += HINT_GAP;
        for (FormattedCharSequence line : hintLines) {
            GuiComponent.m_168749_(poseStack, font, line, centerX, y, GRAY);
            y += LINE_HEIGHT;
        }
    }
}
