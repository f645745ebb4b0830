package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft 1.19.2 RegistryAccess: looks registries up by their key. */
public interface RegistryAccess {
    /** registryOrThrow */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** A plain map-backed access; registries are created empty on first request. */
    class Simple implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public synchronized <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
            return (Registry<E>) registries.computeIfAbsent(key, k -> new Registry((ResourceKey) k));
        }
    }
}
