package net.minecraftforge.common;

/** Stand-in for Forge 43 ForgeConfigSpec: only its config value holders (a path and a current value). */
public class ForgeConfigSpec {
    private ForgeConfigSpec() {
    }

    /** Stand-in for ForgeConfigSpec.ConfigValue: one config entry; get() reads the current value. */
    public static class ConfigValue<T> {
        private final String path;
        private volatile T value;

        public ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.value = defaultValue;
        }

        public String getPath() { return path; }

        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    /** Stand-in for ForgeConfigSpec.BooleanValue. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        public BooleanValue(String path, Boolean defaultValue) {
            super(path, defaultValue);
        }
    }
}
