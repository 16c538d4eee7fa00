/*
 * Bundles three kinds of deferred work into one Function0 so the work can be passed as a callback.
 * The three kinds are: removing a trim from the sound track with an undo record, finishing a
 * thumbnail job, and deleting selected video files. The constructor stores kind and three untyped
 * values, and run casts them according to kind; invoke only calls run and returns Unit.
 */
package app.tasks;

import adapters.ThumbnailsAdapter;
import app.audio.playback.AudioTimeline;
import checks.Preconditions;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyVideosFragment;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.MainActivity;
import kotlin.Unit;
import filters.Filter;
import kotlin.jvm.functions.Function0;
import app.media.MediaItem2;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import undo.UndoAction;

import java.io.File;
import java.util.List;

/**
 * Deferred action whose kind fixes the types of first, second and third. Kind 0 takes
 * SoundTrackLayout, Filter and AudioTrimmerFragment. Kind 1 takes MainFragment, Function0 and
 * Ref.BooleanRef. Any other value takes a List of MediaItem, MyVideosFragment and Function0.
 */
public final class AudioTrimmerTask extends Lambda implements Function0 {
    /**
     * Selects the branch in run and fixes the types the three objects must have; a mismatch fails
     * with ClassCastException only when run executes.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public AudioTrimmerTask(Object obj, Object obj2, Object obj3, int i) {
        super(0);
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    public final void run() {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                {
                    SoundTrackLayout soundTrackLayout = (SoundTrackLayout) first;
                    Filter filter = (Filter) second;
                    // The filter is removed first, so applyTrimState works on the sound track
                    // without it.
                    soundTrackLayout.deleteFilter(filter);
                    AudioTrimmerFragment audioTrimmerFragment = (AudioTrimmerFragment) third;
                    AudioTimeline audioTimeline = soundTrackLayout.getSoundTrack();
                    Preconditions.checkNotNull(audioTimeline);
                    audioTrimmerFragment.applyTrimState(audioTimeline);
                    MainActivity n = audioTrimmerFragment.n();
                    MainActivity n2 = audioTrimmerFragment.n();
                    Preconditions.checkNotNull(soundTrackLayout.getSoundTrack());
                    // The undo record is built from the activity and the removed filter.
                    // updateUndoRedoItems runs after the push so the menu shows the new entry.
                    n.pushUndoAction(new UndoAction(n2, filter, 1));
                    audioTrimmerFragment.updateUndoRedoItems();
                    return;
                }
            case 1:
                {
                    MainFragment mainFragment = (MainFragment) first;
                    // Closes a finished thumbnail job: progress is hidden, the thumbnail list is
                    // reloaded, the wait indicator is hidden, and then the caller's callback runs.
                    // The shared flag is set true only after that callback returns.
                    mainFragment.n().getViewModel().hideProgress();
                    ThumbnailsAdapter thumbnailsAdapter = mainFragment.thumbnailsAdapter;
                    if (thumbnailsAdapter == null) {
                        Preconditions.throwUninitialized("thumbnailsAdapter");
                        throw null;
                    }
                    thumbnailsAdapter.refresh(false);
                    mainFragment.n().hidePleaseWait();
                    ((Function0) second).invoke();
                    ((Ref.BooleanRef) third).element = true;
                    return;
                }
            default:
                {
                    // Each item's file is removed by path. File.delete returns false when it
                    // fails, and the loop moves on either way.
                    for (MediaItem2 mediaItem : (List<MediaItem2>) first) {
                        String str = mediaItem.path;
                        new File(str).delete();
                    }
                    ((MyVideosFragment) second).clearSelection();
                    ((Function0) third).invoke();
                    return;
                }
        }
    }

    @Override
    public final Object invoke() {
        // Every kind does the same thing here: it runs the work and returns Unit.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                run();
                return unit;
            case 1:
                run();
                return unit;
            default:
                run();
                return unit;
        }
    }
}
