package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

/** Stand-in for Forge 43 EffectiveSide: SERVER on the server's threads ("Server thread", workers named "Worker-Main"/"Server"), else CLIENT. */
public final class EffectiveSide {
    private EffectiveSide() {}

    public static LogicalSide get() {
        String n = Thread.currentThread().getName();
        return n.equals("Server thread") || n.startsWith("Server-") ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }
}
