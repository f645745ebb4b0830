package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft 1.19.2 AttributeInstance: an entity's base value of one attribute plus its modifiers by UUID. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    /** setBaseValue */
    public void m_22100_(double value) { baseValue = value; }

    /** getModifier(UUID): null if absent */
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    /** addPermanentModifier: fails if a modifier with that UUID is present */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier(UUID) */
    public void m_22120_(UUID id) { modifiers.remove(id); }

    /** getValue: (base + additions) * (1 + sum of base multipliers) * each (1 + total multiplier), sanitized */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        }
        return attribute.m_6740_(value);
    }
}
