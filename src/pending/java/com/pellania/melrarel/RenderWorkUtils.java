package com.pellania.melrarel;

import android.content.Context;

import com.google.android.gms.internal.play_billing.q1_2;

import f2.y_2;

import g2.c_2;
import g2.d_2;

import java.io.File;

import x1.a0_2;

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
     * Sets VideoRendererWorker.cancelled and calls stopIt(true), then hands cancellation of the
     * work named uniqueWorkName to the work manager; nothing is enqueued here.
     */
    public static void startRenderWork(MainActivity mainActivity, String uniqueWorkName) {
        VideoRendererWorker.cancelled = true;
        JNI.Companion.stopIt(true);
        q1_2.K(mainActivity, "key_rr", false);
        a0_2 workManager = a0_2.g0(mainActivity);
        d_2 cancelWork = new c_2(workManager, uniqueWorkName, true);
        ((y_2) workManager.m).k(cancelWork);
        j5.a_2.d(cancelWork.c, "getInstance(context).can…niqueWork(uniqueWorkName)");
    }
}
