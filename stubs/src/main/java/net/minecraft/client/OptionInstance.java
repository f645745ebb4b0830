package net.minecraft.client;

/** Stand-in for Minecraft 1.19.2 OptionInstance: one client option's current value. */
public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initial) {
        this.caption = caption;
        this.value = initial;
    }

    /** get */
    public T m_231551_() { return value; }

    @Override public String toString() { return caption + ": " + value; }
}
