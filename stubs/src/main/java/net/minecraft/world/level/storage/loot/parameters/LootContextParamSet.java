package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

/** Stand-in for Minecraft 1.19.2 LootContextParamSet: the parameters a loot context must have and may have. */
public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        java.util.Set<LootContextParam<?>> all = new java.util.HashSet<>(required);
        all.addAll(optional);
        this.allowed = Set.copyOf(all);
    }

    /** getRequired */
    public Set<LootContextParam<?>> m_81394_() { return required; }

    /** getAllowed */
    public Set<LootContextParam<?>> m_81398_() { return allowed; }
}
