package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft 1.19.2 Holder: a value, with its registry key when it is registered. */
public interface Holder<T> {
    /** value */
    T m_203334_();

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    /** is(ResourceLocation): registered under that id */
    default boolean m_203373_(net.minecraft.resources.ResourceLocation id) {
        return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false);
    }

    /** direct: an unregistered holder */
    static <T> Holder<T> m_205709_(T value) {
        return new Reference<>(null, value);
    }

    /** Stand-in for Holder.Reference / Holder.Direct: a value with an optional key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T m_203334_() { return value; }

        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }

        @Override public String toString() { return "Holder[" + (key != null ? key.m_135782_() : value) + "]"; }
    }
}
