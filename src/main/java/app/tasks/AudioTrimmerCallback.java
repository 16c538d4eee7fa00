/*
 * Forwards editing events from a SoundTrackLayout to the AudioTrimmerFragment's player. Cancel
 * pauses playback if it is running, done resumes it only when it was playing before, and progress
 * moves the player to the reported sample converted to seconds. onDone, when it has to resume, and
 * onProgress both need the fragment's audioPlayer to be initialized, or they throw an
 * uninitialized-property exception.
 */
package app.tasks;

import app.audio.playback.AudioTimeline;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.myviews.SoundTrackLayout;
import kotlin.jvm.internal.Intrinsics;
import app.media.PlaybackController;
import app.soundtrack.TrackCallback;

public final class AudioTrimmerCallback implements TrackCallback {
    public final AudioTrimmerFragment fragment;
    public final SoundTrackLayout layout;

    public AudioTrimmerCallback(AudioTrimmerFragment audioTrimmerFragment, SoundTrackLayout soundTrackLayout) {
        this.fragment = audioTrimmerFragment;
        this.layout = soundTrackLayout;
    }

    @Override
    public final void onCancel() {
        AudioTrimmerFragment.pausePlaybackIfPlaying(this.fragment);
    }

    @Override
    public final void onDone() {
        AudioTrimmerFragment audioTrimmerFragment = this.fragment;
        // Playback is restarted only if it was running earlier; togglePlayback is what resumes it,
        // and the flag itself is not cleared here.
        if (audioTrimmerFragment.wasPlayingBeforePause) {
            PlaybackController playbackController = audioTrimmerFragment.audioPlayer;
            if (playbackController != null) {
                playbackController.togglePlayback();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
            throw null;
        }
    }

    @Override
    public final void onProgress(int i) {
        // The argument is a sample index. The layout must already hold a loaded track, or
        // checkNotNull throws before the player is touched.
        AudioTimeline soundTrack = this.layout.getSoundTrack();
        Intrinsics.checkNotNull(soundTrack);
        float samplesToSeconds = soundTrack.samplesToSeconds(i);
        PlaybackController playbackController = this.fragment.audioPlayer;
        if (playbackController != null) {
            playbackController.position = samplesToSeconds;
            playbackController.updateCurrentTimeLabel();
            // The voice track's playback time is updated only when the player has a timeline,
            // while the label and seek bar are always refreshed.
            if (playbackController.audioTimeline != null) {
                playbackController.getVoiceTrackLayout().setPlaybackTime(samplesToSeconds);
            }
            // lastProgress is set to -1 before updateSeekBar runs, so keep these two steps in this
            // order.
            playbackController.lastProgress = -1;
            playbackController.updateSeekBar();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
        throw null;
    }
}
