/*
 * Coroutine body that gathers the video list for MediaLibraryViewModel and publishes it through
 * the view model's videosLive. It first turns each file in the app's my_videos folder into a
 * MediaItem2 via AppDatabase.loadMediaItem, then appends entries from the view model's video
 * cursor 1, and from cursor 2 unless filterByFolder is set. The list order is therefore folder
 * files, then source 1, then source 2.
 */
package app.tasks;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import app.checks.Checks;
import kotlin.jvm.internal.ArrayIteratorKt;
import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.data.AppDatabase;
import helpers.MediaHelper;
import kotlin.jvm.functions.Function2;
import app.media.MediaItem2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import com.pellania.melrarel.MainActivity;

import java.io.File;
import java.util.ArrayList;

public final class LoadVideosLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaLibraryViewModel owner;

    public LoadVideosLambda(MediaLibraryViewModel mediaLibraryViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = mediaLibraryViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadVideosLambda(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body on a new instance straight away and returns Unit; the scope argument is
        // only cast, and create ignores it.
        LoadVideosLambda lambda = (LoadVideosLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList arrayList = new ArrayList();
        MediaHelper appDatabase = MediaLibraryViewModel.Companion;
        MediaLibraryViewModel mediaLibraryViewModel = this.owner;
        Context applicationContext = mediaLibraryViewModel.requireApplication();
        File externalFilesDir = applicationContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so app-internal
        // storage is the fallback base.
        File baseDir = externalFilesDir == null ? applicationContext.getFilesDir() : externalFilesDir;
        File file = new File(baseDir, "my_videos");
        if (!file.exists()) {
            file.mkdir();
        }
        File[] listFiles = file.listFiles();
        // listFiles returns null if the folder is missing or unreadable, for example when mkdir
        // failed; then no folder items are added.
        if (listFiles != null) {
            Iterator<File> iterator = ArrayIteratorKt.iterator(listFiles);
            while (iterator.hasNext()) {
                File file2 = (File) iterator.next();
                int iconPadding = MainActivity.iconPaddingPx;
                Application application = mediaLibraryViewModel.requireApplication();
                String absolutePath = file2.getAbsolutePath();
                Checks.checkNotNullExpression(absolutePath, "file.absolutePath");
                MediaItem2 mediaItem = AppDatabase.loadMediaItem(application, absolutePath);
                // Files that loadMediaItem cannot turn into an item are skipped.
                if (mediaItem != null) {
                    arrayList.add(mediaItem);
                }
            }
        }
        Cursor source1 = MediaLibraryViewModel.videoSource(mediaLibraryViewModel, 1);
        // The last argument is true only for source 1; each cursor is closed right after it is
        // consumed.
        MediaLibraryViewModel.collectVideos(mediaLibraryViewModel, source1, arrayList, true);
        source1.close();
        if (!mediaLibraryViewModel.filterByFolder) {
            Cursor source2 = MediaLibraryViewModel.videoSource(mediaLibraryViewModel, 2);
            MediaLibraryViewModel.collectVideos(mediaLibraryViewModel, source2, arrayList, false);
            source2.close();
        }
        MutableLiveData videos = mediaLibraryViewModel.videosLive;
        Checks.checkNotNull(videos);
        // postValue hands the list to observers on the main thread, so this body may run on a
        // background dispatcher.
        videos.postValue(arrayList);
        return Unit.INSTANCE;
    }
}
