package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft 1.19.2 GameRules: the rule values of a server, by key, starting at each key's default. */
public class GameRules {
    /** doMobSpawning */
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);
    /** mobGriefing */
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);
    /** doDaylightCycle */
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true);
    /** doWeatherCycle */
    public static final Key<BooleanValue> f_46150_ = new Key<>("doWeatherCycle", true);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    /** getRule: the value of that rule (created at its default the first time) */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.create());
    }

    /** Stand-in for GameRules.Key: a rule id with the default of its value. */
    public static final class Key<T extends Value<T>> {
        private final String id;
        private final boolean defaultBoolean;

        public Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultBoolean = defaultValue;
        }

        @SuppressWarnings("unchecked")
        T create() { return (T) new BooleanValue(defaultBoolean); }

        @Override public String toString() { return id; }
    }

    /** Stand-in for GameRules.Value: one rule's value. */
    public abstract static class Value<T extends Value<T>> {
    }

    /** Stand-in for GameRules.BooleanValue: an on/off rule. */
    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        /** get */
        public boolean m_46223_() { return value; }

        /** set(value, server) */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
    }
}
