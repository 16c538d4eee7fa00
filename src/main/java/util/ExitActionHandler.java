package util;

import com.pellania.melrarel.MainActivity;

import app.media.BitmapWithPath;
import app.media.PlaybackController2;
import app.media.ThumbnailFrame;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * App callback that R8 merged under this name. Kind 9: a picture of the editor preview has loaded
 * (FetchResultCoroutine). The picture of the line on show becomes the frame drawn now (the preview is
 * redrawn with it) and the call waiting in pendingAction runs; any other picture is kept as the preloaded next one.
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
    public final Object invoke(Object obj) {
        PlaybackController2 controller = (PlaybackController2) target;
        BitmapWithPath loaded = (BitmapWithPath) obj;
        MainActivity activity = controller.getActivity();
        ThumbnailFrame current = activity.getViewModel().thumbnailAt(PlaybackController2.lineIndex);
        if (loaded.path.equals(current.path)) {
            activity.waveBitmap = loaded.bitmap;
            Runnable pending = controller.pendingAction;
            controller.pendingAction = null;
            if (pending != null) {
                pending.run();
            }
            controller.redraw(false);
        } else {
            activity.previewBitmap = loaded.bitmap;
            activity.searchText = loaded.path;
        }
        return Unit.INSTANCE;
    }
}
