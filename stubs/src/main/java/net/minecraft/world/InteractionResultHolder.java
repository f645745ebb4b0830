package net.minecraft.world;

/** Stand-in for Minecraft 1.19.2 InteractionResultHolder: an interaction result with the resulting object (e.g. the held stack). */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }
}
