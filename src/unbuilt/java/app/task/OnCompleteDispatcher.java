/*
 * Forwards a finished s_2 task to one stored listener on the given executor. The constructor used
 * fixes the mode. Mode 0 (ResultCallback) dispatches every completion, mode 1 (FailureCallback)
 * only when task.g() is false, and mode 2 (SuccessCallback) only when it is true. Each path reads
 * the listener under lock and returns without dispatching if it is null.
 */
package app.task;

import androidx.emoji2.text.s_2;

import app.dispatch.TaskListenerRunnable;
import app.executor.DirectExecutor;

import java.util.concurrent.Executor;

public final class OnCompleteDispatcher implements CompletionListener {

    public final Executor executor;
    public final Object listener;
    public final Object lock;
    public final int mode;

    public OnCompleteDispatcher(DirectExecutor executor, ResultCallback listener) {
        this.mode = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public OnCompleteDispatcher(Executor executor, FailureCallback listener) {
        this.mode = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public OnCompleteDispatcher(Executor executor, SuccessCallback listener) {
        this.mode = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(s_2 task) {
        switch (this.mode) {
            case 0:
                synchronized (this.lock) {
                    if ((ResultCallback) this.listener == null) {
                        return;
                    }
                }

                // execute is called after the lock is released, so a direct executor never runs
                // the listener while lock is held.
                this.executor.execute(new TaskListenerRunnable(this, task, 1));
                return;
            case 1:
                if (!task.g()) {
                    synchronized (this.lock) {
                        if ((FailureCallback) this.listener == null) {
                            return;
                        }
                    }

                    // The code handed to TaskListenerRunnable is mode plus one: 1, 2 or 3 for
                    // modes 0, 1 and 2.
                    this.executor.execute(new TaskListenerRunnable(this, task, 2));
                }
                return;
            default:
                if (task.g()) {
                    synchronized (this.lock) {
                        if ((SuccessCallback) this.listener == null) {
                            return;
                        }
                    }

                    this.executor.execute(new TaskListenerRunnable(this, task, 3));
                }
        }
    }
}
