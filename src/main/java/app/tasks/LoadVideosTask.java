/*
 * Coroutine body that builds the video list for a VideoQueryViewModel and posts it to the model's
 * videos LiveData. Items come in a fixed order. First come files in the app's own my_videos
 * folder, then rows of a media query in externalMode, then, only when ascending is false, rows of
 * a second query in internalMode. create and invoke follow the usual suspend-lambda pattern, so
 * each launch runs on a fresh instance tied to its continuation.
 */
package app.tasks;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import checks.Preconditions;
import com.pellania.melrarel.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.media.MediaItem2;
import helpers.MediaHelper;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.util.ArrayList;

public final class LoadVideosTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VideoQueryViewModel viewModel;

    public LoadVideosTask(VideoQueryViewModel videoQueryViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = videoQueryViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadVideosTask(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadVideosTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList arrayList = new ArrayList<>();
        VideoQueryViewModel videoQueryViewModel = this.viewModel;
        Context context = videoQueryViewModel.application;
        Preconditions.checkNotNullParameter(context, "context");
        File externalFilesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; in that case the
        // app's internal files directory is used.
        File dir = externalFilesDir == null ? context.getFilesDir() : externalFilesDir;
        File file = new File(dir, "my_videos");
        // The folder is created on first use; if mkdir fails, listFiles returns null below and the
        // folder step is skipped.
        if (!file.exists()) {
            file.mkdir();
        }
        File[] listFiles = file.listFiles();
        Application application = videoQueryViewModel.application;
        if (listFiles != null) {
            for (File file2 : listFiles) {
                int i = MainActivity.iconPaddingPx;
                String absolutePath = file2.getAbsolutePath();
                Preconditions.checkNotNullValue(absolutePath, "file.absolutePath");
                MediaItem2 item = MediaHelper.fromPath(application, absolutePath);
                // fromPath returns null for a file it cannot turn into a media item, and such
                // files are left out.
                if (item != null) {
                    arrayList.add(item);
                }
            }
        }
        Cursor queryVideos = VideoQueryViewModel.queryVideos(videoQueryViewModel, videoQueryViewModel.externalMode);
        Unit unit = Unit.INSTANCE;
        // A null cursor ends the run without posting, so the folder items gathered so far are
        // dropped and observers keep the previous list.
        if (queryVideos == null) {
            return unit;
        }
        while (queryVideos.moveToNext()) {
            MediaItem2 item = VideoQueryViewModel.Companion.fromCursor(application, queryVideos, true);
            if (item != null) {
                arrayList.add(item);
            }
        }
        // Each cursor is closed only after all its rows have been read.
        queryVideos.close();
        if (!videoQueryViewModel.ascending) {
            Cursor queryVideos2 = VideoQueryViewModel.queryVideos(videoQueryViewModel, videoQueryViewModel.internalMode);
            if (queryVideos2 == null) {
                return unit;
            }
            while (queryVideos2.moveToNext()) {
                MediaItem2 item = VideoQueryViewModel.Companion.fromCursor(application, queryVideos2, false);
                if (item != null) {
                    arrayList.add(item);
                }
            }
            queryVideos2.close();
        }
        MutableLiveData videos = videoQueryViewModel.videos;
        Preconditions.checkNotNull(videos);
        // postValue, unlike setValue, may be called off the main thread; observers then receive
        // the list on the main thread.
        videos.postValue(arrayList);
        return unit;
    }
}
