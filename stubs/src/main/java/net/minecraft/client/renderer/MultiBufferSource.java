package net.minecraft.client.renderer;

/** Stand-in for Minecraft 1.19.2 MultiBufferSource: a source of vertex buffers by render type (type only). */
public interface MultiBufferSource {
}
