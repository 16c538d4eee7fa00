package app.task;

import androidx.emoji2.text.s_2;

/**
 * Listener which will be called when a task completes.
 */
public interface ResultCallback {
    /**
     * Called when the Task is completed. Use {@link s_2#g} to detect success.
     */
    void onResult(s_2 task);
}
