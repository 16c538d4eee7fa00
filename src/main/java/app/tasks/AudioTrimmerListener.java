/*
 * Reacts to the trim editor's playback and seek events for one AudioTrimmerFragment, using that
 * fragment's player, its view binding and the activity view model's audio editor timeline. State
 * moves between callbacks through fragment fields: onPlaybackUpdate records resumeOnStart, which
 * onSeekFinished reads to choose how to seek, and onPlaybackStopped resumes only when
 * wasPlayingBeforePause is set. onPlaybackStarted rebinds the player to the current timeline and
 * restores the saved position. onSeekFinished on a trim filter asks to delete it through
 * AudioTrimmerTask, and each path that needs the player throws through Preconditions when
 * audioPlayer was never set.
 */
package app.tasks;

import android.text.format.DateUtils;
import android.widget.SeekBar;

import app.audio.playback.AudioSource;
import app.audio.playback.AudioTimeline;
import checks.Preconditions;
import com.google.android.gms.internal.ads.ow;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.JNI;
import com.pellania.melrarel.R;
import filters.Filter;
import filters.TrimFilter;
import app.media.PlaybackController;
import app.soundtrack.EditorController;
import kotlin.text.StringsKt;

/**
 * Holds no state of its own; every value it reads or writes lives on fragment, so one listener
 * serves exactly one fragment.
 */
public final class AudioTrimmerListener implements EditorController {
    public final AudioTrimmerFragment fragment;

    public AudioTrimmerListener(AudioTrimmerFragment audioTrimmerFragment) {
        this.fragment = audioTrimmerFragment;
    }

    @Override
    public final void onPlaybackUpdate() {
        // A snapshot is taken on each update; onSeekFinished later reads resumeOnStart to decide
        // whether a ruler seek goes through running playback or jumps at once.
        AudioTrimmerFragment audioTrimmerFragment = this.fragment;
        PlaybackController playbackController = audioTrimmerFragment.audioPlayer;
        if (playbackController != null) {
            audioTrimmerFragment.resumeOnStart = playbackController.isPlaying();
        } else {
            Preconditions.throwUninitialized("audioPlayer");
            throw null;
        }
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onPlaybackStopped() {
        AudioTrimmerFragment audioTrimmerFragment = this.fragment;
        // The editor's current filter parameters are sent to the native side before any resume, so
        // the update always precedes togglePlayback below.
        AudioTimeline audioTimeline = audioTrimmerFragment.n().getViewModel().audioEditor;
        Preconditions.checkNotNull(audioTimeline);
        float[] buildFloatParams = audioTimeline.buildFloatParams();
        // The count argument is the array length integer-divided by 5; for example, 23 floats give
        // 4, and the 3 leftover values are not counted.
        JNI.INSTANCE.updateFiltersArray(buildFloatParams, buildFloatParams.length / 5, 0);
        // Resumes only when the fragment noted that playback was running before the pause;
        // togglePlayback flips the current state, so it is called just once here.
        if (audioTrimmerFragment.wasPlayingBeforePause) {
            PlaybackController playbackController = audioTrimmerFragment.audioPlayer;
            if (playbackController != null) {
                playbackController.togglePlayback();
            } else {
                Preconditions.throwUninitialized("audioPlayer");
                throw null;
            }
        }
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onPlaybackStarted() {
        AudioTrimmerFragment audioTrimmerFragment = this.fragment;
        // Skipped when the fragment is not attached, since the binding and the activity view model
        // are read below.
        if (audioTrimmerFragment.isAdded()) {
            ow owVar = audioTrimmerFragment.binding;
            Preconditions.checkNotNull(owVar);
            SoundTrackLayout soundTrackLayout = (SoundTrackLayout) owVar.t;
            Preconditions.checkNotNull(soundTrackLayout);
            soundTrackLayout.setPlaybackListener(new AudioTrimmerCallback(audioTrimmerFragment, soundTrackLayout));
            ow owVar2 = audioTrimmerFragment.binding;
            Preconditions.checkNotNull(owVar2);
            AudioTimeline soundTrack = ((SoundTrackLayout) owVar2.t).getSoundTrack();
            Preconditions.checkNotNull(soundTrack);
            AudioTimeline audioTimeline = audioTrimmerFragment.n().getViewModel().audioEditor;
            Preconditions.checkNotNull(audioTimeline);
            // The saved editor position is turned into seconds before the player is reset and
            // rebound, because the rebinding below zeroes position and the seek bar; the value is
            // applied again at the end.
            float k = soundTrack.samplesToSeconds(audioTimeline.playbackPixels);
            PlaybackController playbackController = audioTrimmerFragment.audioPlayer;
            if (playbackController == null) {
                Preconditions.throwUninitialized("audioPlayer");
                throw null;
            }
            playbackController.reset();
            PlaybackController playbackController2 = audioTrimmerFragment.audioPlayer;
            if (playbackController2 == null) {
                Preconditions.throwUninitialized("audioPlayer");
                throw null;
            }
            AudioTimeline audioTimeline2 = audioTrimmerFragment.n().getViewModel().audioEditor;
            // With no editor timeline the player is only detached: timeline and callback are
            // cleared, and duration and the seek bar keep their old values.
            if (audioTimeline2 == null) {
                playbackController2.audioTimeline = null;
                playbackController2.playbackCallback = null;
            } else {
                playbackController2.audioTimeline = audioTimeline2;
                playbackController2.playbackCallback = new PlaybackCallback(playbackController2, 1);
                playbackController2.getVoiceTrackLayout().setPlayingEventsListener(playbackController2.playbackCallback);
                // The seek bar counts milliseconds: a duration of 12.3456 s gives a max of 12345,
                // because the int cast truncates.
                playbackController2.duration = audioTimeline2.getProgress();
                AudioTrimmerFragment owner = playbackController2.fragment;
                ow owVar3 = owner.binding;
                Preconditions.checkNotNull(owVar3);
                ((SeekBar) owVar3.n).setMax((int) (playbackController2.duration * 1000));
                playbackController2.position = 0.0f;
                ow owVar4 = owner.binding;
                Preconditions.checkNotNull(owVar4);
                ((SeekBar) owVar4.n).setProgress(0);
                playbackController2.refreshViews();
            }
            PlaybackController playbackController3 = audioTrimmerFragment.audioPlayer;
            if (playbackController3 == null) {
                Preconditions.throwUninitialized("audioPlayer");
                throw null;
            }
            // Restores the position captured before the reset, so the seek lands on the rebuilt
            // timeline rather than at zero.
            playbackController3.setPlaybackTime2(k);
            audioTrimmerFragment.showMarkersButton();
        }
    }

    @Override
    public final void onSeekStarted() {
    }

    @Override
    public final void onSeekStopped() {
    }

    @Override
    public final void onSeekFinished(float seconds, Filter filter) {
        AudioTrimmerFragment audioTrimmerFragment = this.fragment;
        AudioTimeline audioTimeline = audioTrimmerFragment.n().getViewModel().audioEditor;
        Preconditions.checkNotNull(audioTimeline);
        // Dragging ends on every path, with or without a filter.
        audioTimeline.dragging = false;
        // A null filter means a plain ruler seek rather than a tap on a trim.
        if (filter == null) {
            if (audioTrimmerFragment.resumeOnStart) {
                // While playback was running, the seek goes through runIfPlaying with a
                // RulerSeekAction; otherwise the time is set directly below.
                if (audioTrimmerFragment.n().getViewModel().audioEditor != null) {
                    PlaybackController playbackController = audioTrimmerFragment.audioPlayer;
                    if (playbackController != null) {
                        playbackController.runIfPlaying(new RulerSeekAction(audioTrimmerFragment, seconds, 0));
                    } else {
                        Preconditions.throwUninitialized("audioPlayer");
                        throw null;
                    }
                }
            } else {
                PlaybackController playbackController2 = audioTrimmerFragment.audioPlayer;
                if (playbackController2 != null) {
                    playbackController2.setPlaybackTime2(seconds);
                } else {
                    Preconditions.throwUninitialized("audioPlayer");
                    throw null;
                }
            }
        }
        if (filter != null) {
            AudioTimeline audioTimeline3 = audioTrimmerFragment.n().getViewModel().audioEditor;
            Preconditions.checkNotNull(audioTimeline3);
            // Only trims on an unlocked timeline can be removed; other filter types and locked
            // timelines leave the tap with no effect beyond the cleared drag flag.
            if (!audioTimeline3.locked && (filter instanceof TrimFilter)) {
                audioTrimmerFragment.pausePlayer();
                ow owVar = audioTrimmerFragment.binding;
                Preconditions.checkNotNull(owVar);
                SoundTrackLayout soundTrackLayout = (SoundTrackLayout) owVar.t;
                Preconditions.checkNotNull(soundTrackLayout);
                float position = filter.start;
                AudioTimeline layoutTrack = soundTrackLayout.soundTrack;
                Preconditions.checkNotNull(layoutTrack);
                AudioSource audioInfo = layoutTrack.source;
                Preconditions.checkNotNull(audioInfo);
                // Filter position is in samples; convert it to seconds
                String formatElapsedTime = DateUtils.formatElapsedTime((int) (position / (audioInfo.sampleRate * 1.0f)));
                Preconditions.checkNotNullValue(formatElapsedTime, "targetSecsStr");
                // The sample position is divided by the sample rate before the int cast, so
                // 2,894,000 samples at 44100 Hz is 65.6 s, which becomes 65 and formats as 01:05.
                // One leading zero is then dropped to give 1:05, while 10:05 is left unchanged.
                if (formatElapsedTime.startsWith("0")) {
                    formatElapsedTime = formatElapsedTime.substring(1);
                    Preconditions.checkNotNullValue(formatElapsedTime, "this as java.lang.String).substring(startIndex)");
                }
                // The prompt text, the activity and an AudioTrimmerTask of kind 0 go to q1_2.c;
                // when run, that task deletes the filter and records an undo step.
                q1_2.c(audioTrimmerFragment.n(), audioTrimmerFragment.getString(R.string.remove_trim_at, formatElapsedTime),
                        new AudioTrimmerTask(soundTrackLayout, filter, audioTrimmerFragment, 0));
            }
        }
    }

    @Override
    public final void onStop() {
        AudioTrimmerFragment audioTrimmerFragment = this.fragment;
        PlaybackController playbackController = audioTrimmerFragment.audioPlayer;
        if (playbackController == null) {
            Preconditions.throwUninitialized("audioPlayer");
            throw null;
        }
        // Toggles only when the player is playing, because togglePlayback on a paused player would
        // start it.
        if (playbackController.isPlaying()) {
            PlaybackController playbackController2 = audioTrimmerFragment.audioPlayer;
            if (playbackController2 != null) {
                playbackController2.togglePlayback();
            } else {
                Preconditions.throwUninitialized("audioPlayer");
                throw null;
            }
        }
    }

    @Override
    public final void onTrimRequested() {
        AudioTrimmerFragment.pausePlaybackIfPlaying(this.fragment);
    }
}
