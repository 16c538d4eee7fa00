package undo;

import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.myviews.SoundTrackLayout;

/**
 * An edit of the audio trimmer on the undo stack (EditorViewModel.pendingThumbnails, the redo stack being
 * pendingSubtitles; see AudioTrimmerActions). It acts on the trimmer's voice track, which is on screen
 * whenever undo and redo can be pressed.
 */
public abstract class UndoTask {
    public final MainActivity activity;

    protected UndoTask(MainActivity activity) {
        this.activity = activity;
    }

    public abstract void undo();

    public abstract void redo();

    /** The voice track of the trimmer, or null when the trimmer is not the current screen. */
    public final SoundTrackLayout voiceTrack() {
        Object fragment = this.activity.currentFragment;
        return fragment instanceof AudioTrimmerFragment ? ((AudioTrimmerFragment) fragment).audioPlayer.getVoiceTrackLayout() : null;
    }
}
