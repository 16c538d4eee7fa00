/*
 * Holds two shared executors: a DirectExecutor and a SwitchExecutor constructed with 4.
 */
package app.task;

import app.compat.SwitchExecutor;
import app.executor.DirectExecutor;

public abstract class TaskDefaults {
    public static final DirectExecutor directExecutor = new DirectExecutor();

    public static final SwitchExecutor backgroundExecutor = new SwitchExecutor(4);
}
