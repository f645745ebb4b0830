package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.19.2 AttributeSupplier: an entity type's base attribute values. */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    /** Stand-in for AttributeSupplier.Builder. */
    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        /** add(attribute, baseValue) */
        public Builder m_22268_(Attribute attribute, double value) {
            // Unlike the game's builder, which throws once built, this stub still accepts values
            // after m_22265_.
            values.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
