package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge 43 ForgeRegistry: an IForgeRegistry over a vanilla Registry stand-in. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> vanilla;
    /** Value getValue returns for an unknown id (Forge's defaulted registries, e.g. ITEMS -> air); null if none. */
    private final java.util.function.Supplier<V> defaultValue;

    public ForgeRegistry(Registry<V> vanilla) {
        this(vanilla, () -> null);
    }

    /** A defaulted registry: getValue of an unknown id gives {@code defaultValue.get()}. */
    public ForgeRegistry(Registry<V> vanilla, java.util.function.Supplier<V> defaultValue) {
        this.vanilla = vanilla;
        this.defaultValue = defaultValue;
    }

    public ForgeRegistry(ResourceKey<? extends Registry<V>> key) {
        this(new Registry<>(key));
    }

    /** The vanilla registry this one writes through to. */
    public Registry<V> vanilla() { return vanilla; }

    @Override public void register(ResourceLocation key, V value) { vanilla.register(key, value); }

    @Override public ResourceLocation getKey(V value) { return vanilla.m_7981_(value); }

    @Override public V getValue(ResourceLocation key) {
        V value = vanilla.m_7745_(key);
        return value != null ? value : defaultValue.get();
    }

    @Override public boolean containsKey(ResourceLocation key) { return vanilla.m_7745_(key) != null; }

    @Override public boolean containsValue(V value) { return vanilla.m_7981_(value) != null; }

    @Override public Set<ResourceLocation> getKeys() {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (Map.Entry<ResourceKey<V>, V> e : vanilla.m_6579_()) out.add(e.getKey().m_135782_());
        return out;
    }

    @Override public Collection<V> getValues() {
        Collection<V> out = new ArrayList<>();
        for (Map.Entry<ResourceKey<V>, V> e : vanilla.m_6579_()) out.add(e.getValue());
        return out;
    }

    @Override public Iterator<V> iterator() { return getValues().iterator(); }
}
