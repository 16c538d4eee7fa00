package com.pellania.melrarel;

import android.content.Context;

import androidx.work.WorkManager;

import com.google.android.gms.internal.play_billing.q1_2;

import java.io.File;

public abstract class RenderWorkUtils {
    /**
     * Returns the "chunks" folder under the app's files dir, creating it when absent; the mkdir
     * result is not checked.
     */
    public static File getChunksDir(Context context) {
        File file = new File(context.getFilesDir(), "chunks");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Sets VideoRendererWorker.cancelled and calls stopIt(true), then has the work manager cancel
     * the work tagged uniqueWorkName (the renderer is enqueued with that tag); nothing is enqueued here.
     */
    public static void startRenderWork(MainActivity mainActivity, String uniqueWorkName) {
        VideoRendererWorker.cancelled = true;
        JNI.Companion.stopIt(true);
        q1_2.K(mainActivity, "key_rr", false);
        WorkManager.getInstance(mainActivity).cancelAllWorkByTag(uniqueWorkName);
    }

    /** The name VideoRendererWorker calls getChunksDir by. */
    public static File getChuncksDir(Context context) {
        return getChunksDir(context);
    }

    /** The name MainFragment calls startRenderWork by. */
    public static void cancelWork(MainActivity mainActivity, String uniqueWorkName) {
        startRenderWork(mainActivity, uniqueWorkName);
    }
}
