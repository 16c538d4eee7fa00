package com.pellania.melrarel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * WorkManager for the tests (androidx.work's test helpers are not served): its own steps run at once on the
 * calling thread, over an in-memory database, the way work-testing's synchronous executor does; a
 * CoroutineWorker's body still runs on its dispatcher.
 */
final class SyncWorkManager implements TaskExecutor {
    private final Executor direct = Runnable::run;
    private final SerialExecutor serial = new SerialExecutor(direct);
    private final Handler main = new Handler(Looper.getMainLooper());

    static void install(Context context) {
        // WorkManager schedules only in the app's default process.
        org.robolectric.shadows.ShadowApplication.setProcessName(context.getPackageName());
        Configuration config = new Configuration.Builder().setDefaultProcessName(context.getPackageName()).setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new SyncWorkManager(), true));
    }

    @Override public void postToMainThread(Runnable runnable) { main.post(runnable); }
    @Override public Executor getMainThreadExecutor() { return main::post; }
    @Override public void executeOnBackgroundThread(Runnable runnable) { runnable.run(); }
    @Override public SerialExecutor getBackgroundExecutor() { return serial; }
}
