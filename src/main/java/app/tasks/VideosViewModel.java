/*
 * View model that keeps a live video list in step with the image media store. observeVideos
 * registers one content observer on first use and, on every call, launches VideoListLoader on the
 * IO dispatcher. The observer is unregistered in onCleared. The query field, which starts empty,
 * filters the loader.
 */
package app.tasks;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.callbacks.ExitActionHandler;

import com.pellania.melrarel.MainActivity;

public final class VideosViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * Column order is id, file path, title; the loader reads columns by name, not by index.
     */
    public static final String[] projection;

    static {
        String mediaIdX = MediaStore.Video.Media._ID;
        String mediaPath = MediaStore.Video.Media.DATA;
        String mediaTitle = MainActivity.mediaTitle;
        projection = new String[]{mediaIdX, mediaPath, mediaTitle};
    }
    public String query;
    public MediaStoreObserver observer;
    public androidx.lifecycle.MutableLiveData videos;

    /** The application, under the name this class reads it by. */
    public final Application d() { return getApplication(); }

    public VideosViewModel(Application application) {
        super(application);
        this.query = "";
    }

    /**
     * Unregisters the content observer if one was registered.
     */
    @Override
    public final void onCleared() {
        if (this.observer != null) {
            ContentResolver resolver = this.d().getContentResolver();
            MediaStoreObserver current = this.observer;

            resolver.unregisterContentObserver(current);
        }
    }

    /**
     * Registers a content observer on the media store if none is registered yet,
     * then launches a coroutine that loads the list.
     */
    /** Other name of observeVideos (ImagePickerFragment). */
    public final void loadVideos() {
        observeVideos();
    }

    public final void observeVideos() {
        // Registration happens only once per view model; later calls just reload.
        if (this.observer == null) {
            ContentResolver resolver = this.d().getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ExitActionHandler changeCallback = new ExitActionHandler(this, 4);
            Looper mainLooper = Looper.getMainLooper();
            // A main-looper handler makes change notifications arrive on the main thread.
            Handler handler = new Handler(mainLooper);
            MediaStoreObserver mediaObserver = new MediaStoreObserver(changeCallback, handler, 0);

            // true also reports changes to URIs below the images collection.
            resolver.registerContentObserver(uri, true, mediaObserver);
            this.observer = mediaObserver;
        }

        // Each call starts a separate load, so overlapping loads each post their own list.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                new VideoListLoader(this, null));
    }
}
