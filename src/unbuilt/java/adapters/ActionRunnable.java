/*
 * Runnable that performs one of three actions on a ThumbnailsAdapter, chosen by kind. Kind 0 calls
 * into the adapter's fragment. Kind 1 calls h0 on the adapter's recycler view and then redraws it.
 * Any other kind calls h0 and then seeks the fragment's playback controller to the current
 * playback time.
 */
package adapters;

import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.ThumbnailsRecyclerView;

import app.media.PlaybackController2;
import app.tasks.BaseFragment;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final ThumbnailsAdapter target;

    public ActionRunnable(ThumbnailsAdapter target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ThumbnailsAdapter adapter0 = (ThumbnailsAdapter)target;
                BaseFragment fragment0 = adapter0.fragment;
                fragment0.n().G().x();
                fragment0.n().G().w();
                return;
            case 1:
                ThumbnailsAdapter adapter1 = (ThumbnailsAdapter)target;
                ThumbnailsRecyclerView recyclerView = adapter1.recyclerView;
                recyclerView.h0();
                recyclerView.invalidate();
                return;
            default:
                ThumbnailsAdapter adapter2 = (ThumbnailsAdapter)target;
                adapter2.recyclerView.h0();
                PlaybackController2 controller2 = adapter2.fragment.getPlaybackController();
                // The time is read first. lineIndex then takes the fragment's current line index
                // only while a video is being edited, and -1 otherwise, and seekTo is called with
                // the saved time.
                float f = PlaybackController2.playbackTime;
                PlaybackController2.lineIndex = EditorViewModel.editingVideo ? controller2.fragment.getCurrentLineIndex() : -1;
                controller2.seekTo(f, true, true);
                break;
        }
    }
}
