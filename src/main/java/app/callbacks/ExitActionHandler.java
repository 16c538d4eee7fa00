package app.callbacks;

import app.tasks.AudioTrackViewModel;
import app.tasks.MediaLibraryViewModel;
import app.tasks.VideosViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument callbacks that R8 merged into one class; kind picks the job and the type of target.
 * Kinds 4, 5 and 6 are the MediaStore change listeners of the list screens (MediaStoreObserver hands
 * them selfChange): each reloads its list, the image picker's (VideosViewModel), My videos'
 * (MediaLibraryViewModel) and the song chooser's (AudioTrackViewModel).
 */
public final class ExitActionHandler extends Lambda implements Function1 {
    public final Object target;
    public final int kind;

    public ExitActionHandler(Object target, int kind) {
        super(1);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 4:
                ((VideosViewModel) this.target).observeVideos();
                break;
            case 5:
                ((MediaLibraryViewModel) this.target).loadVideos();
                break;
            default:
                ((AudioTrackViewModel) this.target).loadTracks();
                break;
        }
        return Unit.INSTANCE;
    }
}
