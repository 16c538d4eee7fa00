/*
 * Runs submitted tasks one at a time, in submission order, on a backing executor. Each command is
 * wrapped in a DispatchRunnable and queued under lock. A wrapper is passed to the backing executor
 * only when active is null. runNext polls the next wrapper into active and executes it, leaving
 * active null when the queue is empty. In this code, execute calls runNext only while active is
 * null. Mode 1 checks the executor for null at construction, and mode 0 does not.
 */
package app.compat;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import checks.Preconditions;

public final class SerialExecutor implements Executor {

    public final int mode;
    public final ArrayDeque queue;
    /**
     * The wrapper most recently passed to the backing executor. Null means idle, so the next
     * execute starts work at once.
     */
    public Runnable active;
    public final Executor executor;
    /**
     * Guards queue and active, so enqueueing and polling from different threads cannot both start
     * a task.
     */
    public final Object lock;

    public SerialExecutor(Executor executor, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                Preconditions.checkNotNull(executor, "executor");
                this.executor = executor;
                this.queue = new ArrayDeque();
                this.lock = new Object();
                return;
            default:
                this.lock = new Object();
                this.queue = new ArrayDeque();
                this.executor = executor;
                return;
        }
    }

    /**
     * Checks command for null before taking the lock. The task starts immediately only if nothing
     * is active, and otherwise it waits its turn in the queue.
     */
    private void enqueue(Runnable r) {
        Preconditions.checkNotNull(r, "command");
        synchronized (this.lock) {
            this.queue.offer(new DispatchRunnable(this, r));
            if (this.active == null) {
                runNext();
            }
        }
    }

    /**
     * Mode 0 uses the three-argument DispatchRunnable under lock, and every other mode goes
     * through enqueue with the two-argument form.
     */
    @Override
    public final void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                synchronized (this.lock) {
                    this.queue.add(new DispatchRunnable(this, 0, command));
                    if (this.active == null) {
                        runNext();
                    }
                }
                return;
            default:
                enqueue(command);
                return;
        }
    }

    /**
     * active is set to the polled value even when it is null, which marks the executor idle once
     * the queue is drained.
     */
    public final void runNext() {
        switch (this.mode) {
            case 0:
                synchronized (this.lock) {
                    Runnable runnable = (Runnable) this.queue.poll();
                    this.active = runnable;
                    if (runnable != null) {
                        this.executor.execute(runnable);
                    }
                }
                return;
            default:
                scheduleNext();
                return;
        }
    }

    /**
     * Same poll-and-run step as mode 0, used by every other mode.
     */
    private final void scheduleNext() {
        synchronized (this.lock) {
            Object poll = this.queue.poll();
            Runnable runnable = (Runnable) poll;
            this.active = runnable;
            if (poll != null) {
                this.executor.execute(runnable);
            }
        }
    }
}
