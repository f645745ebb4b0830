package net.minecraft.server;

/** Stand-in for Minecraft 1.19.2 TickTask: a Runnable to run at (or after) a server tick. */
public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    @Override
    public void run() { runnable.run(); }
}
