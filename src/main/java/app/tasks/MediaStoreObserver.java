/*
 * Content observer that hands each change notification's selfChange flag to a one-argument Kotlin
 * function, on the thread of the Handler given at construction.
 */
package app.tasks;

import android.database.ContentObserver;
import android.os.Handler;

import app.callbacks.ExitActionHandler;

public final class MediaStoreObserver extends ContentObserver {
    public final int kind;
    public final kotlin.jvm.functions.Function1 listener;

    public MediaStoreObserver(ExitActionHandler exitActionHandler, Handler handler, int kind) {
        super(handler);
        this.kind = kind;
        this.listener = exitActionHandler;
    }

    @Override
    public final void onChange(boolean selfChange) {
        int kind = this.kind;
        kotlin.jvm.functions.Function1 periodicTask = this.listener;
        // All three branches make the same call, so kind does not change behaviour; the boolean is
        // boxed before the invoke.
        switch (kind) {
            case 0:
                periodicTask.invoke(selfChange);
                break;
            case 1:
                periodicTask.invoke(selfChange);
                break;
            default:
                periodicTask.invoke(selfChange);
                break;
        }
    }
}
