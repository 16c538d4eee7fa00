/*
 * Completes the wrapped s_2 only once. Each setter checks and sets task.c under task.d before
 * storing its value, so a second call of either kind returns without storing anything or calling
 * k. k is called after the lock is released.
 */
package app.task;

import androidx.emoji2.text.s_2;

import com.bumptech.glide.manager.t_2;

public final class TaskCompletionSourceWrapper {
    public final s_2 completionSource = new s_2();

    public final void setException(Exception exception) {
        s_2 task = this.completionSource;
        synchronized (task.d) {
            if (task.c) {
                return;
            }
            task.c = true;
            task.g = exception;
        }
        ((t_2) task.e).k(task);
    }

    public final void setResult(Object result) {
        s_2 task = this.completionSource;
        synchronized (task.d) {
            if (task.c) {
                return;
            }
            task.c = true;
            task.f = result;
        }
        ((t_2) task.e).k(task);
    }
}
