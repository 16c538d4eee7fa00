package app.media;

import android.content.Context;

import com.google.android.gms.internal.ads.w01;
import com.pellania.melrarel.MainActivity;

import java.io.File;

import time.Timestamps;

import e8.e_2;

import database.AppDatabase;

import g8.f_2;

import j5.a_2;

import k8.p_2;

import l8.k_2;

import t8.s_2;

import app.melrarel.util.VideoFileHelper;

import b8.g_2;

/**
 * Copies the current project into the projects directory and, on success, writes a new thumbnail
 * and info file and updates the project's database row.
 */
public final class ThumbnailMoveTask extends f_2 implements p_2 {
    public final MainActivity activity;
    public final k_2 state;
    
    @Override
    public final Object e(Object object, Object object2) {
        ThumbnailMoveTask task = (ThumbnailMoveTask) b((s_2) object, (e_2) object2);
        g_2 unit = g_2.a;
        task.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object object) {
        l4.a_2.z(object);
        MainActivity.hasProject = false;
        MainActivity mainActivity = activity;
        MainActivity.deleteUnusedFiles(mainActivity, null);
        // The old thumbnail is deleted up front; a new one is created only after a successful
        // copy.
        if (mainActivity.getViewModel().project.thumbnail != null) {
            String nm;
            Context applicationContext = mainActivity.getApplicationContext();
            a_2.d(applicationContext, "applicationContext");
            File file = new File(applicationContext.getFilesDir(), "thumbnails");
            file.mkdirs();
            nm = mainActivity.getViewModel().project.thumbnail;
            a_2.b(nm);
            new File(file, nm).delete();
        }
        Context applicationContext = mainActivity.getApplicationContext();
        a_2.d(applicationContext, "applicationContext");
        // Audio gains stay enabled only while their file exists, so the saved project never refers
        // to a missing gains file.
        if (!VideoFileHelper.getAudioGainsFile(applicationContext).exists()) {
            mainActivity.getViewModel().setAudioGainsEnabled(false);
        }
        mainActivity.getViewModel().saveProject();
        Context appContext = mainActivity.getApplicationContext();
        a_2.d(appContext, "applicationContext");
        File currProjFile = VideoFileHelper.getCurrProjDir(appContext);
        appContext = mainActivity.getApplicationContext();
        a_2.d(appContext, "applicationContext");
        File projectsDir = VideoFileHelper.getProjectsDir(appContext);
        String fileName = mainActivity.getViewModel().project.fileName;
        a_2.b(fileName);
        File file4 = new File(projectsDir, fileName);
        FileCopier copier = new FileCopier();
        MainActivityAction action = new MainActivityAction(mainActivity, 7);
        long copiedSize;
        try {
            String absolutePath = currProjFile.getAbsolutePath();
            a_2.d(absolutePath, "from.absolutePath");
            // totalSize accumulates during computeSize, so it is reset before measuring and the
            // result becomes the expected byte count.
            copier.totalSize = 0;
            copier.computeSize(absolutePath);
            copier.expectedBytes = copier.totalSize;
            copier.progressListener = action;
            copier.copyIfChanged(currProjFile, file4);
            // Result codes: -1 when the copy was cancelled, -2 when it threw, otherwise the number
            // of bytes copied.
            copiedSize = FileCopier.cancelled ? -1L : copier.copiedBytes;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            copiedSize = -2L;
        }

        // Only a failed copy is reported, through state.c; a cancelled copy changes nothing,
        // leaving thumbnail, info file and database row untouched.
        if (copiedSize == -2L) {
            state.c = -1;
        } else if (copiedSize >= 0L) {
            MainActivity.deleteUnusedFiles(mainActivity, file4);
            // The name is "t" plus the formatted current time plus ".webp".
            String thumbName = w01.l(Timestamps.format("t", System.currentTimeMillis()), ".webp");
            appContext = mainActivity.getApplicationContext();
            a_2.d(appContext, "applicationContext");
            File thumbnailsDir = new File(appContext.getFilesDir(), "thumbnails");
            thumbnailsDir.mkdirs();
            MainActivity.createThumbnail(mainActivity, new File(thumbnailsDir, thumbName));
            String sizeText = VideoFileHelper.formatSize(copiedSize);
            String title = mainActivity.getViewModel().project.title;
            a_2.b(title);
            MainActivity.writeInfoFile(file4, title, mainActivity.getViewModel().project.fileName, sizeText, thumbName);
            String formattedSize = VideoFileHelper.formatSize(copiedSize);
            // The database row is updated last, after the info file holds the same thumbnail name
            // and size.
            mainActivity.getViewModel().project.thumbnail = thumbName;
            mainActivity.getViewModel().project.size = formattedSize;
            AppDatabase.getInstance(mainActivity).projectDao().update(mainActivity.getViewModel().project);
        }
        return g_2.a;
    }

    @Override
    public final e_2 b(Object object, e_2 continuation) {
        return new ThumbnailMoveTask(activity, state, continuation);
    }

    public ThumbnailMoveTask(MainActivity mainActivity, k_2 resultHolder, e_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
        this.state = resultHolder;
    }
}
