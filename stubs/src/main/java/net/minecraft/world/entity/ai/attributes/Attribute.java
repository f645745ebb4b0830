package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft 1.19.2 Attribute: a named entity attribute with a default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue */
    public double m_22082_() { return defaultValue; }

    /** sanitizeValue: keeps a computed value in the allowed range (any value here) */
    public double m_6740_(double value) { return value; }

    @Override public String toString() { return descriptionId; }
}
