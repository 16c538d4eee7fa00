/*
 * Keeps the MainFragment's soundtrack layout, thumbnail strip, subtitles view and player in step
 * as any one of them scrolls or seeks. The interface callbacks funnel into a few methods.
 * Horizontal offsets move the soundtrack layout and the subtitle scroll. Player positions map to a
 * scroll distance and playhead. Audio sample progress seeks the player. Cancel and done pause and
 * resume playback around an interaction. State is shared through fragment fields, notably seeking,
 * wasPlaying and scrollRequested.
 */
package app.tasks;

import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SubtitlesView;
import com.pellania.melrarel.EditorViewModel;

import app.audio.playback.AudioTimeline;
import app.media.OffsetCallback;
import app.soundtrack.PlaybackCallback;
import app.soundtrack.ScrollCallback;
import app.soundtrack.TrackCallback;
import kotlin.jvm.internal.Intrinsics;

public final class SubtitlesSeekListener implements PlaybackCallback, TrackCallback, ScrollCallback, OffsetCallback, soundtrack.SubtitleListener, app.media.RecyclerViewListener {
    public final MainFragment fragment;

    /** The frames strip's name for onThumbnailScrolled. */
    public final void seekBy(int i) {
        onThumbnailScrolled(i);
    }

    /** The gesture listener's name for onOffsetChanged. */
    public final void seekTo(int i) {
        onOffsetChanged(i);
    }

    public final void onOffsetChanged(int i) {
        // Ignored while a seek is in progress (seeking is set in PlayerEventListener.onSeekStart)
        // or before an audio editor exists.
        if (!this.fragment.seeking && this.fragment.getHostActivity().getViewModel().audioEditor != null) {
            this.fragment.getMainPanel().getSoundTrackLayout().setOffset(i);
            SubtitlesView subtitlesView = this.fragment.getMainPanel().getSubtitlesView();
            subtitlesView.scrollOffset = i;
            subtitlesView.invalidate();
        }
    }

    /** The name PlaybackController2 calls onPositionChanged by. */
    public final void onSeek(float f) {
        onPositionChanged(f);
    }

    public final void onPositionChanged(float f) {
        MainFragment mainFragment = this.fragment;
        // Scroll and playhead follow the position unless subtitles are loaded and the player is
        // playing.
        if (!mainFragment.getHostActivity().hasLoadedSubtitles() || !this.fragment.getPlayer().playing) {
            MainFragment mainFragment2 = this.fragment;
            // Linear map onto the scroll width: f 15 with duration 60 and maxScrollWidth 4000
            // gives 1000, and the playhead gets that value truncated to an int.
            float duration = (f / mainFragment2.getPlayer().duration) * mainFragment2.maxScrollWidth;
            this.fragment.updateVideoScroll(duration);
            SubtitlesView subtitlesView = this.fragment.getMainPanel().getSubtitlesView();
            subtitlesView.playheadPosition = (int) duration;
            subtitlesView.invalidate();
        }
        // Reaching or passing the duration pauses the player even when the scroll update above was
        // skipped.
        if (f >= this.fragment.getPlayer().duration) {
            this.fragment.getPlayer().pause();
        }
    }

    @Override
    public final void onProgress(int i) {
        MainFragment mainFragment = this.fragment;
        AudioTimeline audioTimeline = mainFragment.getHostActivity().getViewModel().audioEditor;
        Intrinsics.checkNotNull(audioTimeline);
        // Playhead in samples from startSample: with startSample 44100 and i 88200 it is 44100.
        int i2 = i - audioTimeline.startSample;
        AudioTimeline audioTimeline2 = mainFragment.getHostActivity().getViewModel().audioEditor;
        Intrinsics.checkNotNull(audioTimeline2);
        float samplesToSeconds = audioTimeline2.samplesToSeconds(i);
        AudioTimeline audioTimeline3 = mainFragment.getHostActivity().getViewModel().audioEditor;
        Intrinsics.checkNotNull(audioTimeline3);
        AudioTimeline audioTimeline4 = mainFragment.getHostActivity().getViewModel().audioEditor;
        Intrinsics.checkNotNull(audioTimeline4);
        // Seconds from the start sample, taken as the difference of two conversions. It is scaled
        // by 1,000,000 for updateSegments and passed as-is to the player's seekTo.
        float samplesToSeconds2 = samplesToSeconds - audioTimeline3.samplesToSeconds(audioTimeline4.startSample);
        mainFragment.setPlaybackPosition(i2);
        if (EditorViewModel.editingVideo) {
            mainFragment.getHostActivity().updateSegments((long) (1000000L * samplesToSeconds2));
        }
        mainFragment.getPlayer().seekTo(samplesToSeconds2, false, false);
        SubtitlesView subtitlesView = mainFragment.getMainPanel().getSubtitlesView();
        subtitlesView.playheadPosition = i2;
        subtitlesView.invalidate();
    }

    /** The thumbnail strip scrolled to i pixels (MainFragment names it so). */
    public final void onScroll(int i) { onThumbnailScrolled(i); }

    public final void onThumbnailScrolled(int i) {
        int i2 = MainFragment.DEFAULT_VALUE;
        this.fragment.scrollThumbnails(i, false);
        SubtitlesView subtitlesView = this.fragment.getMainPanel().getSubtitlesView();
        subtitlesView.scrollOffset = i;
        subtitlesView.invalidate();
        MainFragment mainFragment = this.fragment;
        // Any pending scroll request is treated as handled once a strip scroll has been applied.
        if (mainFragment.scrollRequested) {
            mainFragment.scrollRequested = false;
        }
    }

    public SubtitlesSeekListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onCancel() {
        int i = MainFragment.DEFAULT_VALUE;
        // Records whether playback was running and pauses it; onDone resumes only when this was
        // true.
        if (this.fragment.getPlayer().playing) {
            this.fragment.wasPlaying = true;
            this.fragment.getPlayer().pause();
            return;
        }
        this.fragment.wasPlaying = false;
    }

    @Override
    public final void onDone() {
        if (this.fragment.wasPlaying) {
            this.fragment.getPlayer().play();
        }
    }
}
