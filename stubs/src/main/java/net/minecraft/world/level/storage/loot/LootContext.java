package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** Stand-in for Minecraft 1.19.2 LootContext: the level, random source and parameters a loot roll uses. */
public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;

    private LootContext(ServerLevel level, RandomSource random, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.random = random;
        this.params = Map.copyOf(params);
    }

    /** getRandom */
    public RandomSource m_230907_() { return random; }

    /** Stand-in for LootContext.Builder. */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private RandomSource random;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** withParameter */
        public <T> Builder m_78972_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** withRandom */
        public Builder m_230911_(RandomSource random) {
            this.random = random;
            return this;
        }

        /** create: fails when a required parameter is missing or a given one is not allowed */
        public LootContext m_78975_(LootContextParamSet set) {
            // Vanilla gathers every disallowed or missing parameter into one exception; this stub
            // throws on the first it meets.
            for (LootContextParam<?> p : params.keySet()) {
                if (!set.m_81398_().contains(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            }
            for (LootContextParam<?> p : set.m_81394_()) {
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            }
            // With no random given, this stub takes the level's random; vanilla creates a fresh
            // RandomSource instead.
            return new LootContext(level, random != null ? random : level.m_213780_(), params);
        }
    }
}
