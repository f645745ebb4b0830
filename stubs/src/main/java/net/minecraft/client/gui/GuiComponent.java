package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

/** Stand-in for Minecraft 1.19.2 GuiComponent: the static GUI draw calls, recorded on the PoseStack instead of rendered. */
public abstract class GuiComponent {
    /** fill(pose, x1, y1, x2, y2, color): a filled rectangle, recorded as "fill". */
    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
        pose.record(new PoseStack.Drawn("fill", null, null, List.of(), x1, y1, x2, y2, color));
    }

    /** drawCenteredString(pose, font, FormattedCharSequence, centerX, y, color): recorded as "drawCenteredString". */
    public static void m_168749_(PoseStack pose, Font font, FormattedCharSequence text, int centerX, int y, int color) {
        pose.record(new PoseStack.Drawn("drawCenteredString", text, text.getString(), List.of(), centerX, y, 0, 0, color));
    }

    /** drawString(pose, font, String, x, y, color): recorded as "drawString". */
    public static void m_93236_(PoseStack pose, Font font, String text, int x, int y, int color) {
        pose.record(new PoseStack.Drawn("drawString", text, text, List.of(), x, y, 0, 0, color));
    }

    /**
     * blit(pose, x, y, u, v, width, height, texWidth, texHeight): draws part of the texture bound to shader slot 0,
     * recorded as "blit" with that texture as source, the shader colour as ARGB colour, and x2, y2 the far corner.
     */
    public static void m_93133_(PoseStack pose, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        float[] c = com.mojang.blaze3d.systems.RenderSystem.m_157196_();
        int argb = Math.round(c[3] * 255) << 24 | Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
        net.minecraft.resources.ResourceLocation tex = com.mojang.blaze3d.systems.RenderSystem.shaderTexture(0);
        pose.record(new PoseStack.Drawn("blit", tex, tex == null ? null : tex.toString(), List.of(), x, y, x + width, y + height, argb));
    }
}
