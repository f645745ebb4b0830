package com.anthonyhilyard.advancementplaques;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

/** Stand-in for Advancement Plaques AdvancementPlaque: one on-screen plaque that fades in, stays and fades out over its frames. */
public class AdvancementPlaque {
    public static final int WIDTH = 256;
    public static final int HEIGHT = 32;
    /** Frames spent fading in and fading out. */
    private static final int FADE = 10;

    private final Component title;
    private final int durationFrames;
    private int frame;

    public AdvancementPlaque(Component title, int durationFrames) {
        this.title = title;
        this.durationFrames = durationFrames;
    }

    /**
     * Draws one frame of the plaque (slot {@code index} from the top, centred in {@code screenWidth}), tinting it by
     * its fade through the shader colour; returns true once the plaque has finished showing.
     */
    public boolean render(int screenWidth, int index, PoseStack poseStack) {
        frame++;
        float alpha = Math.min(1.0F, Math.min(frame, Math.max(0, durationFrames - frame)) / (float) FADE);
        int x = (screenWidth - WIDTH) / 2;
        int y = index * (HEIGHT + 4);
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, alpha);
        GuiComponent.m_93172_(poseStack, x, y, x + WIDTH, y + HEIGHT, (int) (alpha * 255) << 24 | 0x202020);
        Minecraft.m_91087_().f_91062_.m_92763_(poseStack, title, x + 30, y + 12, 0xFFFFFF);
        return frame >= durationFrames;
    }
}
