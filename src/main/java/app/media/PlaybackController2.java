/*
 * Drives playback of the editor's timeline around a static playhead (currentTime, lineIndex) that
 * all instances share. That playhead is mirrored onto the seek bar, the time label and the
 * soundtrack view. seekTo moves the playhead and either notifies listeners at once or, when the
 * thumbnail line changes, stores the notification in pendingAction while the line's image loads.
 * jumpTo sets pendingSeek first, so the next notifyPlayback calls advanceLine. advanceLine starts
 * playback, rewinds to zero at the end, or pauses when already playing. updateTime advances
 * lineIndex past lineEndTime and pushes the position to the activity's player, posting label and
 * seek bar updates to a main-looper Handler.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.OverScroller;
import android.widget.SeekBar;

import androidx.lifecycle.z0_2;

import com.applovin.exoplayer2.b.a0_2;
import androidx.lifecycle.LifecycleOwnerKt;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.MyTextView;
import com.pellania.melrarel.R;
import com.pellania.melrarel.VideoPlayerScreen;

import app.audio.playback.AudioTimeline;
import app.soundtrack.SubtitleData;
import app.tasks.SubtitlesSeekListener;
import data.AppDatabase;
import kotlin.jvm.functions.Function0;
import listeners.SeekBarListener;
import checks.Preconditions;
import ui.click.ClickDispatcher;
import databinding.FrMainBinding;
import util.ExitActionHandler;
import kotlin.math.MathKt;
import androidx.core.view.ViewCompat;

public final class PlaybackController2 {
    // The names MainFragment uses.
    public final void refresh(boolean redraw) { setScreenPlaying(redraw); }
    /**
     * Reports transitioning, which advanceLine sets when playback starts and pauseWithCallback
     * clears.
     */
    public final boolean isPlaying() { return transitioning; }
    public final void stop(boolean fromUser, Function0 onStopped) { pauseWithCallback(fromUser, onStopped); }
    public final void stopThen(boolean fromUser, Function0 onStopped) { pauseWithCallback(fromUser, onStopped); }
    public final void schedule(boolean fromUser, Function0 onStopped) { pauseWithCallback(fromUser, onStopped); }
    /**
     * Works as a toggle because advanceLine pauses when already playing and starts playback
     * otherwise.
     */
    public final void togglePlay() { skipToNextLine(); }
    public final VideoPlayerScreen getScreen() { return getPlayerScreen(); }
    public final databinding.FrMainBinding getBinding() { return fragment.binding; }
    public final void refreshDurationViews() { updateTimeLabel(); }
    public final void redraw(boolean clearFirst) { getPlayerScreen().redraw(clearFirst); }
    public final void onThumbnailsChanged() { getPlayerScreen().redraw(true); }
    /** After the size of the video changed: the screen takes the new size and draws again. */
    public final void reset() { getPlayerScreen().updateScreenRect(); getPlayerScreen().redraw(true); }
    /**
     * Static, so every controller instance reads and writes the same line and time. A lineIndex of
     * -1 means no line is current.
     */
    public static int lineIndex = -1;
    public static float currentTime = 0.0f;

    public final MainFragment fragment;
    public final SoundTrackLayout soundTrackLayout;

    /**
     * Length of the timeline in the same unit as currentTime, which is seconds: updateTimeLabel
     * divides it by 60, and other calls scale it by 1,000,000. seekTo, updateTime, notifyPlayback
     * and syncFromSeekBar all divide by it.
     */
    public float duration;
    public VideoPlayerScreen playerScreen;
    public SubtitlesSeekListener listener;
    public boolean ready;
    public boolean pausedByUser;
    public boolean transitioning;
    /** The same state as transitioning (true while playing), under the name the editor reads. */
    public boolean playing;

    /**
     * lastSeekProgress holds the seek bar value last posted. updateTime posts seekUpdater only
     * when the value changes, and advanceLine resets it to -1 to force the next post.
     */
    public int seekProgress;
    public int lastSeekProgress;
    public int selectedIndex;
    /**
     * Time at which the current thumbnail line ends. updateTime moves to the next line once
     * currentTime passes it.
     */
    public float lineEndTime;

    /**
     * Second-of-minute last posted by updateTimeLabel. The constructor's -1 forces the first post.
     */
    public int lastSecond;
    /**
     * Bound to the main looper, so the posted updaters touch views on the UI thread whichever
     * thread calls updateTime.
     */
    public final Handler handler;

    /**
     * Set by jumpTo and consumed once by notifyPlayback, which clears it and calls advanceLine to
     * resume playback after the seek.
     */
    public boolean pendingSeek;

    /**
     * Holds the PlaybackRunnable that seekTo builds when it defers notifyPlayback while a new
     * line's image loads.
     */
    public Runnable pendingAction;
    public final ExitActionHandler onLoaded;
    /**
     * Both are posted to handler. Kind 0 goes out when the shown second changes and kind 1 when
     * the seek bar position changes.
     */
    public final ProgressUpdater secondUpdater;
    public final ProgressUpdater seekUpdater;

    public PlaybackController2(MainFragment fragment, SoundTrackLayout soundTrackLayout2) {
        Preconditions.checkNotNullParameter(fragment, "fragment");
        Preconditions.checkNotNullParameter(soundTrackLayout2, "soundTrackLayout");
        this.fragment = fragment;
        this.soundTrackLayout = soundTrackLayout2;
        this.selectedIndex = -1;
        this.lastSecond = -1;
        this.handler = new Handler(Looper.getMainLooper());
        this.onLoaded = new ExitActionHandler(this, 9);
        this.secondUpdater = new ProgressUpdater(this, 0);
        this.seekUpdater = new ProgressUpdater(this, 1);

        // binding() requires the fragment's binding to exist, so the controller must be built
        // after the fragment's views are created.
        VideoPlayerScreen videoPlayerScreen = (VideoPlayerScreen) binding().contentFrame;
        Preconditions.checkNotNullExpressionValue(videoPlayerScreen, "binding.playerScreen");
        this.playerScreen = videoPlayerScreen;
        getPlayerScreen().setOnPreviewTapped(new z0_2(this, 7));

        ImageButton imageButton = (ImageButton) binding().footerButton;
        imageButton.setOnClickListener(new ClickDispatcher(this, 27));
        SeekBar seekBar2 = (SeekBar) binding().actionButton;
        // The seek bar runs left to right whatever the layout direction.
        ViewCompat.setLayoutDirection(seekBar2, ViewCompat.LAYOUT_DIRECTION_LTR);
        ((SeekBar) binding().actionButton).setOnSeekBarChangeListener(new SeekBarListener(this, 4));
        int i = MainActivity.iconPaddingPx;
        // The seek bar's maximum is the screen width in pixels. seekTo and updateTime scale time
        // into that range, and syncFromSeekBar scales it back.
        int max = AppDatabase.getScreenSize().x;
        ((SeekBar) binding().actionButton).setMax(max);
    }

    /**
     * Every view access in this class goes through here, and the not-null check throws once the
     * fragment's binding is gone.
     */
    public final FrMainBinding binding() {
        FrMainBinding resultLayout = this.fragment.binding;
        Preconditions.checkNotNull(resultLayout);
        return resultLayout;
    }

    /**
     * Moves the playhead to newTime and chooses how to notify. While editing video it runs
     * updateTime and notifies at once. Otherwise, if the time falls in a different thumbnail line,
     * it loads that line first unless the first thumbnail is dirty. If the line is unchanged, it
     * refreshes the screen and notifies. The soundtrack view is updated in every case.
     */
    public final void seekTo(float newTime, boolean updateLabels, boolean seekPlayer) {
        // A jump is any move backwards or more than one second forwards. From 10.0, a move to 10.5
        // is not a jump, while 11.5 or 9.9 is.
        boolean timeJumped = newTime < currentTime || newTime > currentTime + 1.0f;
        currentTime = newTime;
        if (newTime > this.duration) {
            currentTime = this.duration;
        }
        ((SeekBar) binding().actionButton).setProgress((int) ((((float) ((SeekBar) binding().actionButton).getMax()) * newTime) / this.duration));
        updateTimeLabel();
        int directIndex = getActivity().getViewModel().indexAtTime(newTime);
        if (EditorViewModel.editingVideo) {
            updateTime(newTime, false, timeJumped);
            notifyPlayback(updateLabels, seekPlayer);
        } else if (directIndex != lineIndex) {
            lineIndex = directIndex;
            // If the first thumbnail is dirty, the image load is skipped and listeners are
            // notified now.
            if (getActivity().getViewModel().thumbnailAt(0).dirty) {
                notifyPlayback(updateLabels, seekPlayer);
            } else {
                // Notification is deferred into pendingAction. The image fetch starts only for a
                // line inside the list whose image path is not empty.
                this.pendingAction = new PlaybackRunnable(this, updateLabels, seekPlayer);
                int line = lineIndex;
                if (line >= 0 && line < getActivity().getViewModel().thumbnails.size()) {
                    ThumbnailFrame frame = getActivity().getViewModel().thumbnailAt(line);
                    // indexOf returns the first position equal to the frame, so duplicates resolve
                    // to their earliest entry.
                    int which = getActivity().getViewModel().thumbnails.indexOf(frame);
                    MainFragment fragment2 = this.fragment;
                    Preconditions.checkNotNullParameter(fragment2, "fragment");
                    ExitActionHandler onLoaded2 = this.onLoaded;
                    Preconditions.checkNotNullParameter(onLoaded2, "onLoaded");
                    if (!(frame.imagePath.length() == 0)) {
                        LifecycleOwnerKt.getLifecycleScope(fragment2).launchWhenStarted(new FetchResultCoroutine(frame, fragment2, which, onLoaded2, null));
                    }
                    // The image of the following line is also requested, so it is already loading
                    // before playback reaches it.
                    preloadNext(line);
                }
            }
        } else {
            setScreenPlaying(false);
            notifyPlayback(updateLabels, seekPlayer);
        }
        this.soundTrackLayout.setPlaybackTime(newTime);
    }

    /**
     * Requests the image of the line after currentIndex, wrapping to 0 after the last line. With
     * one thumbnail or none, nothing is loaded. Example: with 5 thumbnails, index 4 loads index 0,
     * and -1 loads index 0.
     */
    public final void preloadNext(int currentIndex) {
        int i;
        if (getActivity().getViewModel().thumbnails.size() > 1) {
            int next = currentIndex + 1;
            if (next >= getActivity().getViewModel().thumbnails.size()) {
                i = 0;
            } else {
                i = next;
            }
            ThumbnailFrame nextFrame = getActivity().getViewModel().thumbnailAt(i);
            int which = getActivity().getViewModel().thumbnails.indexOf(nextFrame);
            MainFragment fragment2 = this.fragment;
            Preconditions.checkNotNullParameter(fragment2, "fragment");
            ExitActionHandler onLoaded2 = this.onLoaded;
            Preconditions.checkNotNullParameter(onLoaded2, "onLoaded");
            if (!(nextFrame.imagePath.length() == 0)) {
                LifecycleOwnerKt.getLifecycleScope(fragment2).launchWhenStarted(new FetchResultCoroutine(nextFrame, fragment2, which, onLoaded2, null));
            }
        }
    }

    public final void notifyPlayback(boolean updateLabels, boolean seekPlayer) {
        if (updateLabels && getActivity().hasLoadedSubtitles()) {
            // Example: currentTime 15, duration 60 and maxScrollWidth 2000 scroll the soundtrack
            // by 500. This happens only once subtitles are loaded.
            this.soundTrackLayout.seekBy((currentTime / this.duration) * ((float) this.fragment.maxScrollWidth));
        }
        if (seekPlayer) {
            SubtitlesSeekListener subtitlesSeekListener = this.listener;
            if (subtitlesSeekListener != null) {
                subtitlesSeekListener.onSeek(currentTime);
            }
        }
        // Runs only after jumpTo, so a seek that began during playback resumes it.
        if (this.pendingSeek) {
            this.pendingSeek = false;
            advanceLine();
        }
    }

    /**
     * Starts playback when stopped and pauses when already playing. At the end of the timeline it
     * rewinds to 0 through jumpTo. That sets pendingSeek, so once the resulting notifyPlayback
     * runs, this method is entered again and playback starts from the beginning.
     */
    public final void advanceLine() {
        getActivity().updateSegments((long) (currentTime * 1000000L));
        if (!this.transitioning) {
            this.lastSeekProgress = -1;
            // The end is reached when the time rounded up meets the duration rounded down. With a
            // duration of 59.6 (floor 59), a currentTime of 58.2 (ceil 59) already counts as the
            // end. Timelines shorter than one second never rewind here.
            if (this.duration >= 1.0f && Math.ceil(currentTime) >= Math.floor(this.duration)) {
                // at the end: restart from the beginning
                lineIndex = -1;
                lineEndTime = 0.0f;
                jumpTo(0.0f);
            } else {
                int nextIndex = fragment.findCurrentThumbnailIndex();
                lineIndex = nextIndex;
                // The line's end is the next thumbnail's zoom value. For the last thumbnail it is
                // that thumbnail's zoom plus its baseScale.
                int i = nextIndex + 1;
                if (i >= getActivity().getViewModel().thumbnails.size()) {
                    ThumbnailFrame last = getActivity().getViewModel().thumbnailAt(getActivity().getViewModel().thumbnails.size() - 1);
                    lineEndTime = last.zoom + last.baseScale;
                } else if (i >= 0) {
                    lineEndTime = getActivity().getViewModel().thumbnailAt(i).zoom;
                }
                if (getActivity().hasLoadedSubtitles()) {
                    EditorViewModel viewModel = getActivity().getViewModel();
                    float currentTime2 = currentTime;
                    AudioTimeline audioTimelineVar = viewModel.audioEditor;
                    Preconditions.checkNotNull(audioTimelineVar);
                    AudioTimeline audioTimelineVar2 = viewModel.audioEditor;
                    Preconditions.checkNotNull(audioTimelineVar2);
                    // The soundtrack starts at the playhead plus the audio editor's pixelCursor
                    // converted from samples to seconds. With subtitles loaded, a missing audio
                    // editor fails the not-null check.
                    this.soundTrackLayout.playFrom(currentTime2 + audioTimelineVar.samplesToSeconds(audioTimelineVar2.pixelCursor));
                }
                this.selectedIndex = -1;
                // transitioning and playing are always set together, so either flag answers
                // whether playback is running.
                this.transitioning = true;
                this.playing = true;
                updatePlayButton(true);
                SubtitlesSeekListener subtitlesSeekListener = this.listener;
                if (subtitlesSeekListener != null) {
                    MainFragment fragment2 = subtitlesSeekListener.fragment;
                    MainFragment.startThumbnailScroll(fragment2);
                    EditorViewModel viewModel2 = fragment2.getMainActivity().getViewModel();
                    int viewMode;
                    if (fragment2.getMainActivity().getViewModel().subtitles.size() > 0) {
                        Object lastEntry = fragment2.getMainActivity().getViewModel().subtitles.get(fragment2.getMainActivity().getViewModel().subtitles.size() - 1);
                        Preconditions.checkNotNullExpressionValue(lastEntry, "activity.vm.subtitles[ac\u2026ty.vm.subtitles.size - 1]");
                        SubtitleData lastSubtitle = (SubtitleData) lastEntry;
                        if (lastSubtitle.endTime == Float.MAX_VALUE) {
                            viewMode = lastSubtitle.lineIndex;
                        } else {
                            viewMode = 1 + lastSubtitle.lineIndex;
                        }
                        if (viewMode >= fragment2.getMainActivity().getViewModel().subStrings.size()) {
                            viewMode = fragment2.getMainActivity().getViewModel().subStrings.size() - 1;
                        }
                    } else {
                        viewMode = 0;
                    }
                    viewModel2.viewMode = viewMode;
                    if (fragment2.getMainActivity().getViewModel().subStrings.size() > 0) {
                        q1_2.h(fragment2.getMainPanel().getQmPlay());
                    }
                    if (fragment2.editMode != 0) {
                        ((MyTextView) fragment2.getPlayer().getBinding().lyricsView).invalidate();
                    }
                    fragment2.playbackIdle = false;
                }
            }
        } else {
            pause();
        }
    }

    /**
     * pendingSeek must be set before seekTo so that the notifyPlayback it triggers sees the flag.
     */
    public final void jumpTo(float time2) {
        getActivity().updateSegments((long) (1000000L * time2));
        this.pendingSeek = true;
        seekTo(time2, true, true);
    }

    /**
     * The soundtrack scroller is halted before toggling. An unassigned scroller throws the
     * uninitialized-property exception.
     */
    public final void skipToNextLine() {
        OverScroller overScroller = this.soundTrackLayout.scroller;
        if (overScroller != null) {
            overScroller.forceFinished(true);
            advanceLine();
            return;
        }
        Preconditions.throwUninitializedPropertyAccessException("mScroller");
        throw null;
    }

    /**
     * Redraws the screen only while not playing.
     */
    public final void setScreenPlaying(boolean volume) {
        if (!this.transitioning) {
            getPlayerScreen().refresh(volume);
        }
    }

    public final void pause() {
        pauseWithCallback(true, null);
    }

    /**
     * The UI update is queued on the UI thread first. onStopped runs at once when there is no
     * audio editor or nothing was playing. While playing, onStopped is handed to the audio
     * editor's stopWithCallback instead of being run here.
     */
    public final void pauseWithCallback(boolean fromUser, Function0 onStopped) {
        getActivity().runOnUiThread(new a0_2(2, this, fromUser));
        if (getActivity().getViewModel().audioEditor == null) {
            this.transitioning = false;
            this.playing = false;
            if (onStopped != null) {
                onStopped.invoke();
            }
        } else if (!this.transitioning) {
            this.transitioning = false;
            this.playing = false;
            if (onStopped != null) {
                onStopped.invoke();
            }
        } else {
            this.transitioning = false;
            this.playing = false;
            AudioTimeline audioEditor = getActivity().getViewModel().audioEditor;
            if (audioEditor != null) {
                audioEditor.stopWithCallback(onStopped);
            }
        }
    }

    /** Furthest position played so far, in ms, and the name PlaybackCallback (kind 0) calls updateTime by. */
    public int maxPositionMs;

    public final void updateMaxPosition(float time2, boolean seekPlayer, boolean timeJumped) {
        updateTime(time2, seekPlayer, timeJumped);
    }

    /**
     * Example: with duration 60, seek bar max 1080 and time 20, seekProgress is 360. seekUpdater
     * is posted only when this differs from lastSeekProgress.
     */
    public final void updateTime(float time2, boolean seekPlayer, boolean timeJumped) {
        currentTime = time2;
        if (time2 > this.duration) {
            currentTime = this.duration;
        }
        this.seekProgress = (int) ((currentTime / this.duration) * ((float) ((SeekBar) binding().actionButton).getMax()));
        if (!(((long) this.seekProgress) == ((long) this.lastSeekProgress))) {
            this.handler.post(this.seekUpdater);
            this.lastSeekProgress = this.seekProgress;
        }
        updateTimeLabel();
        // Outside video editing, crossing lineEndTime moves to the next line and extends
        // lineEndTime by that line's baseScale. Past the last line, playback pauses. Only one line
        // is advanced per call, so a jump across several lines catches up over later calls.
        if (!EditorViewModel.editingVideo && currentTime > this.lineEndTime) {
            lineIndex++;
            if (lineIndex < getActivity().getViewModel().thumbnails.size()) {
                int line = lineIndex;
                if (getActivity().getViewModel().thumbnails.size() > 1) {
                    // The preview bitmap is reused as waveBitmap only when this line's image path
                    // equals the activity's searchText. Otherwise waveBitmap is cleared.
                    if (Preconditions.areEqual(getActivity().getViewModel().thumbnailAt(line).imagePath, getActivity().searchText)) {
                        getActivity().waveBitmap = getActivity().previewBitmap;
                    } else {
                        getActivity().waveBitmap = null;
                    }
                    preloadNext(line);
                }
                this.lineEndTime = getActivity().getViewModel().thumbnailAt(lineIndex).baseScale + this.lineEndTime;
            } else {
                pause();
            }
        }
        // With a player controller, the time is converted to microseconds and offset by
        // totalDurationMs. Once the target passes nextSegmentStart, the offset grows by
        // nextSegmentLength and the segments are recomputed. Without a controller, the screen is
        // redrawn instead.
        if (getActivity().playerController != null) {
            MainActivity activity = getActivity();
            long offset = (long) (1000000L * time2);
            long targetTime = activity.totalDurationMs + offset;
            if (targetTime > activity.nextSegmentStart) {
                activity.totalDurationMs += activity.nextSegmentLength;
                activity.updateSegments(offset);
            }
            // A jump is passed in the third argument and a continuous move in the second, so
            // exactly one of the two flags is true.
            activity.seekToPosition(targetTime, !timeJumped, timeJumped);
        } else {
            getPlayerScreen().redraw();
        }
        if (seekPlayer) {
            SubtitlesSeekListener subtitlesSeekListener = this.listener;
            if (subtitlesSeekListener != null) {
                subtitlesSeekListener.onSeek(time2);
            }
        }
    }

    public final void updateTimeLabel() {
        float f = currentTime;
        // Takes the seconds within the minute, rounded. Example: 125.6 gives 125.6 − 2 × 60 = 5.6,
        // which rounds to 6. Rounding can yield 60, so 59.7 gives 60.
        int second = MathKt.roundToInt(f - (((int) (f / 60.0f)) * 60));
        if (second != this.lastSecond) {
            this.handler.post(this.secondUpdater);
            this.lastSecond = second;
        }
    }

    public final void syncFromSeekBar() {
        // Inverse of the scaling in seekTo. Example: progress 540 of 1080 with duration 60 sets
        // currentTime to 30.
        currentTime = ((float) ((SeekBar) binding().actionButton).getProgress()) / (((float) ((SeekBar) binding().actionButton).getMax()) * 1.0f) * this.duration;
        updateTimeLabel();
    }

    public final void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            ((ImageButton) binding().footerButton).setImageResource(R.drawable.ic_pause_32dp);
        } else {
            ((ImageButton) binding().footerButton).setImageResource(R.drawable.ic_play_32dp);
        }
    }

    public final MainActivity getActivity() {
        return this.fragment.getMainActivity();
    }

    /**
     * Throws the uninitialized-property exception when no screen was assigned.
     */
    public final VideoPlayerScreen getPlayerScreen() {
        VideoPlayerScreen videoPlayerScreen = this.playerScreen;
        if (videoPlayerScreen != null) {
            return videoPlayerScreen;
        }
        Preconditions.throwUninitializedPropertyAccessException("screen");
        throw null;
    }

	public final void releaseScreen() {
		getPlayerScreen().release();
	}

    // The names the editor's other classes use.
    /** Starts playback from the current time unless it already plays. */
    public final void play() {
        // Guarded so that a call while playing does not reach advanceLine, which would pause.
        if (!this.transitioning) {
            advanceLine();
        }
    }

    /** Seeks, then plays on from there (the seek began while playing). */
    public final void seekPending(float time) {
        jumpTo(time);
    }

    public final void setActive(boolean active) {
        this.ready = active;
    }
}
