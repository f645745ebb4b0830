package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for Minecraft 1.19.2 ProcessorMailbox: a named queue of tasks run one at a time; when tasks are queued
 * the mailbox schedules itself on its dispatcher, and each run drains the queue task by task.
 */
public class ProcessorMailbox<T extends Runnable> implements AutoCloseable, Runnable {
    private final Queue<T> queue = new ConcurrentLinkedQueue<>();
    private final Executor dispatcher;
    /** name */
    private final String f_18738_;
    private final AtomicBoolean scheduled = new AtomicBoolean();
    private volatile boolean closed;

    public ProcessorMailbox(Executor dispatcher, String name) {
        this.dispatcher = dispatcher;
        this.f_18738_ = name;
    }

    /** name */
    public String m_7326_() { return f_18738_; }

    /** tell: queues a task and schedules the mailbox */
    public void m_6937_(T task) {
        queue.add(task);
        schedule();
    }

    /** pollTask: runs the next queued task; false when there is none */
    private boolean m_18759_() {
        T task = queue.poll();
        if (task == null) return false;
        task.run();
        return true;
    }

    /** Drains the queue, then reschedules if tasks arrived meanwhile. */
    @Override
    public void run() {
        try {
            while (!closed && m_18759_()) {
            }
        } finally {
            scheduled.set(false);
            if (!queue.isEmpty()) schedule();
        }
    }

    private void schedule() {
        if (!closed && scheduled.compareAndSet(false, true)) dispatcher.execute(this);
    }

    /** close: no further tasks run */
    @Override
    public void close() { closed = true; }
}
