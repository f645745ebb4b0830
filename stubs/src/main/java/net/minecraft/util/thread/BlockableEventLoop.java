package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;

/** Stand-in for Minecraft 1.19.2 BlockableEventLoop: a task queue run by its owner thread. */
public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final String name;
    private final Queue<R> pending = new ConcurrentLinkedQueue<>();

    protected BlockableEventLoop(String name) { this.name = name; }

    /** wrapRunnable: the task object queued for a plain Runnable. */
    protected abstract R m_6681_(Runnable runnable);

    /** getRunningThread */
    protected abstract Thread m_6304_();

    /** name */
    public String m_7326_() { return name; }

    /** tell: queue a task for the loop thread. */
    public void m_6937_(R task) {
        pending.add(task);
        LockSupport.unpark(m_6304_());
    }

    @Override
    public void execute(Runnable runnable) { m_6937_(m_6681_(runnable)); }

    /** pollTask: runs the next queued task; false if none. */
    public boolean m_7245_() {
        R task = pending.poll();
        if (task == null) return false;
        m_6367_(task);
        return true;
    }

    /** runAllTasks */
    public void m_18699_() {
        while (m_7245_()) { }
    }

    /** managedBlock(isDone): runs queued tasks until isDone holds, waiting for tasks while none is queued. */
    public void m_18701_(java.util.function.BooleanSupplier isDone) {
        while (!isDone.getAsBoolean()) {
            if (!m_7245_()) m_5667_();
        }
    }

    /** waitForTasks: parks the loop thread briefly until a task arrives. */
    protected void m_5667_() {
        Thread.yield();
        LockSupport.parkNanos("waiting for tasks", 100_000L);
    }

    /** doRunTask */
    protected void m_6367_(R task) {
        task.run();
    }
}
