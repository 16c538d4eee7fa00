/*
 * Picks a threading policy by mode. Mode 0 starts a new Thread for each task, mode 2 posts to the
 * main-thread handler, and modes 1, 3 and every other value run the task synchronously on the
 * caller's thread.
 */
package app.compat;

import java.util.concurrent.Executor;

import threads.MainThread;

public final class SwitchExecutor implements Executor {

    public final int mode;

    public SwitchExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable r) {
        switch (this.mode) {
            case 0:
                // A fresh thread per call, with nothing that limits how many run at once.
                new Thread(r).start();
                return;
            case 1:
                r.run();
                return;
            case 2:
                // Posting returns at once, and the task runs later on the main thread.
                MainThread.handler().post(r);
                return;
            case 3:
                r.run();
                return;
            default:
                r.run();
                return;
        }
    }
}
