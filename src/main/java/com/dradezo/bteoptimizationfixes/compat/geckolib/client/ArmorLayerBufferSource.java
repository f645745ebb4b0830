package com.dradezo.bteoptimizationfixes.compat.geckolib.client;

import java.util.ArrayDeque;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;

// Pila de los MultiBufferSource de la capa de armadura que se están renderizando;
// current() devuelve el de la cima.
public final class ArmorLayerBufferSource {

    private static final ArrayDeque<MultiBufferSource> STACK = new ArrayDeque<>();

    private ArmorLayerBufferSource() {}

    public static void push(MultiBufferSource bufferSource) {
        if (bufferSource != null) STACK.push(bufferSource);
    }

    public static void pop(MultiBufferSource bufferSource) {
        // Pops the top whatever source is passed. The null check mirrors push(), so a null push
        // followed by a null pop leaves the stack balanced.
        if (bufferSource != null && !STACK.isEmpty()) STACK.pop();
    }

    @Nullable
    public static MultiBufferSource current() {
        // Null when no armor layer is being rendered, meaning the stack is empty.
        return STACK.peek();
    }
}
