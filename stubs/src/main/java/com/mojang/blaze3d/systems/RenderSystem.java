package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.19.2 RenderSystem: the render state the GUI code sets (blend, shader textures, shader colour), kept in fields. */
public final class RenderSystem {
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static boolean blend;
    private static boolean defaultBlendFunc;

    private RenderSystem() {
    }

    /** enableBlend */
    public static void m_69478_() { blend = true; }

    /** disableBlend */
    public static void m_69461_() { blend = false; }

    /** defaultBlendFunc (SRC_ALPHA, ONE_MINUS_SRC_ALPHA) */
    public static void m_69453_() { defaultBlendFunc = true; }

    /** Whether blending is on. */
    public static boolean isBlendEnabled() { return blend; }

    /** Whether the default blend function was set. */
    public static boolean isDefaultBlendFunc() { return defaultBlendFunc; }

    /** setShaderTexture(slot, texture) */
    public static void m_157456_(int slot, ResourceLocation texture) { SHADER_TEXTURES[slot] = texture; }

    /** The texture bound to a shader slot, or null. */
    public static ResourceLocation shaderTexture(int slot) { return SHADER_TEXTURES[slot]; }

    /** setShaderColor(r, g, b, a) */
    public static void m_157429_(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /** getShaderColor: the current {r, g, b, a} (the live array) */
    public static float[] m_157196_() { return SHADER_COLOR; }
}
