/*
 * Saves the working project into its permanent folder as a coroutine body, then refreshes its
 * thumbnail, info file and database row. The body clears MainActivity.hasProject, prunes files and
 * saves the view model's project. It then copies the current project directory into the projects
 * directory under projectInfo.path, sending progress through a MainActivityAction. A failure is
 * reported by setting state.element to -1. Coroutine callers go through invoke, which builds a
 * fresh instance via create; direct callers use run on the instance itself.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import com.pellania.melrarel.MainActivity;

import java.io.File;

import database.AppDatabase;

import app.melrarel.util.VideoFileHelper;

public final class ThumbnailMoveTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    /**
     * Result slot shared with the caller. It is only ever set, to -1, when the copy fails or is
     * cancelled, so the caller must preset any success value.
     */
    public final Ref.IntRef state;
    
    @Override
    public final Object invoke(Object object, Object object2) {
        // Runs the body synchronously on a copy built by create and returns Unit whatever
        // happened; the outcome shows only through state.
        ThumbnailMoveTask task = (ThumbnailMoveTask) create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        // Cleared while the save runs and set back to true only when the copy fails.
        MainActivity.hasProject = false;
        MainActivity mainActivity = activity;
        MainActivity.deleteUnusedFiles(mainActivity, null);
        // The old thumbnail is deleted, and a new one created, only after a successful
        // copy.
        File oldThumb = null;
        // Only the file's location is taken here; it is deleted at the very end, after the
        // database row points at the new thumbnail.
        if (mainActivity.getViewModel().projectInfo.thumbnail != null) {
            String nm;
            Context applicationContext = mainActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            File file = new File(applicationContext.getFilesDir(), "thumbnails");
            file.mkdirs();
            nm = mainActivity.getViewModel().projectInfo.thumbnail;
            Intrinsics.checkNotNull(nm);
            oldThumb = new File(file, nm);
        }
        Context applicationContext = mainActivity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Audio gains are switched off before saving, so the saved project does not keep gains
        // enabled without their file.
        if (!VideoFileHelper.getAudioGainsFile(applicationContext).exists()) {
            mainActivity.getViewModel().setAudioGainsEnabled(false);
        }
        mainActivity.getViewModel().saveProject();
        Context appContext = mainActivity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "applicationContext");
        File currProjFile = VideoFileHelper.getCurrProjDir(appContext);
        appContext = mainActivity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "applicationContext");
        File projectsDir = VideoFileHelper.getProjectsDir(appContext);
        String fileName = mainActivity.getViewModel().projectInfo.path;
        Intrinsics.checkNotNull(fileName);
        File projectDir = new File(projectsDir, fileName);
        FileCopier copier = new FileCopier();
        MainActivityAction action = new MainActivityAction(mainActivity, 7);
        long copiedSize;
        try {
            String absolutePath = currProjFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "from.absolutePath");
            // totalSize is reset before computeSize fills it, and the result becomes
            // expectedBytes, the total that progress through action is measured against.
            copier.totalSize = 0;
            copier.computeSize(absolutePath);
            copier.expectedBytes = copier.totalSize;
            copier.progressListener = action;
            copier.copyIfChanged(currProjFile, projectDir);
            // Outcome codes are the copied byte count on success, -1 when the static
            // FileCopier.cancelled flag is set, and -2 when the copy throws; both negatives take
            // the failure branch below.
            copiedSize = FileCopier.cancelled ? -1L : copier.copiedBytes;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            copiedSize = -2L;
        }

        // A failed or cancelled copy is reported through state and leaves the project unsaved;
        // thumbnail, info file and database row stay untouched.
        if (copiedSize < 0L) {
            state.element = -1;
            MainActivity.hasProject = true;
        } else {
            MainActivity.deleteUnusedFiles(mainActivity, projectDir);
            // Naming the file by the current millis gives each save a new file, so deleting
            // oldThumb later does not remove the one just written.
            String thumbName = "t" + System.currentTimeMillis() + ".webp";
            appContext = mainActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "applicationContext");
            File thumbnailsDir = new File(appContext.getFilesDir(), "thumbnails");
            thumbnailsDir.mkdirs();
            MainActivity.createThumbnail(mainActivity, new File(thumbnailsDir, thumbName));
            // The same formatted size is written into the info file here and stored in
            // projectInfo.size below.
            String sizeText = VideoFileHelper.formatSize(copiedSize);
            String title = mainActivity.getViewModel().projectInfo.title;
            Intrinsics.checkNotNull(title);
            MainActivity.writeInfoFile(projectDir, title, mainActivity.getViewModel().projectInfo.path, sizeText, thumbName);
            String formattedSize = VideoFileHelper.formatSize(copiedSize);
            mainActivity.getViewModel().projectInfo.thumbnail = thumbName;
            mainActivity.getViewModel().projectInfo.size = formattedSize;
            // The row is updated only after thumbnail and size are set on projectInfo, so it
            // records the new values.
            AppDatabase.getInstance(mainActivity).getProjectDao().update(mainActivity.getViewModel().projectInfo);
            if (oldThumb != null) {
                oldThumb.delete();
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new ThumbnailMoveTask(activity, state, continuation);
    }

    /** Kotlin callers run the body directly, inside their own withContext. */
    public ThumbnailMoveTask(MainActivity mainActivity, Ref.IntRef resultHolder) {
        this(mainActivity, resultHolder, null);
    }

    public final Object run() {
        return this.invokeSuspend(Unit.INSTANCE);
    }

    public ThumbnailMoveTask(MainActivity mainActivity, Ref.IntRef resultHolder, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.state = resultHolder;
    }
}
