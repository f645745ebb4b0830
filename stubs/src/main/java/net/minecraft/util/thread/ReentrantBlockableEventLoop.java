package net.minecraft.util.thread;

/** Stand-in for Minecraft 1.19.2 ReentrantBlockableEventLoop: a BlockableEventLoop that may be entered again. */
public abstract class ReentrantBlockableEventLoop<R extends Runnable> extends BlockableEventLoop<R> {
    protected ReentrantBlockableEventLoop(String name) { super(name); }
}
