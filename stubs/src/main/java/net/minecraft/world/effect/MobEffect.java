package net.minecraft.world.effect;

/** Stand-in for Minecraft 1.19.2 MobEffect: a status effect type, known by its id. */
public class MobEffect {
    private final String id;

    public MobEffect(String id) {
        this.id = id;
    }

    @Override public String toString() { return "MobEffect{" + id + "}"; }
}
