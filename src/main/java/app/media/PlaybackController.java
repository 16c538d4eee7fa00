/*
 * Drives the audio trimmer's playback widgets. It keeps the position and duration in seconds,
 * writes them to two "m:ss" labels and to a seek bar in milliseconds, and passes the position on
 * to the voice track layout. audioTimeline is the guard: while it is null, setPosition and
 * togglePlayback do nothing and stop only runs its callback. lastSecond and lastProgress cache the
 * last values written, so frequent position updates skip view writes that would change nothing.
 * Setting either cache to -1 forces the next write.
 */
package app.media;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.google.android.gms.internal.ads.ow;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import java.util.Arrays;
import java.util.Locale;
import java.util.WeakHashMap;

public final class PlaybackController {
    public final AudioTrimmerFragment fragment;
    public final MainActivity activity;
    /**
     * The attached timeline; null until a track is set, and isPlaying reports false while it is
     * null.
     */
    public app.audio.playback.AudioTimeline audioTimeline;
    /**
     * Seconds from the start of the track; updateSeekBar multiplies it by 1000 for the seek bar.
     */
    public float position;
    /**
     * Seconds-within-minute (0–59) last written to the current-time label, or -1 to force the next
     * write.
     */
    public int lastSecond;
    /**
     * Progress last given to the seek bar, or -1 to force the next setProgress.
     */
    public int lastProgress;
    public float duration;
    public boolean active;
    public app.tasks.PlaybackCallback playbackCallback;

    public PlaybackController(AudioTrimmerFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
        this.activity = fragment.getMainActivity();
        // Starts at -1 so the first updateCurrentTimeText always writes the label, even at second
        // 0.
        this.lastSecond = -1;
        ow binding = fragment.binding;
        Intrinsics.checkNotNull(binding);
        ((ImageButton) binding.l).setOnClickListener(new ui.click.ClickDispatcher(this, 24));
        ow binding1 = fragment.binding;
        Intrinsics.checkNotNull(binding1);
        SeekBar seekBar = (SeekBar) binding1.n;
        // The seek bar runs left to right whatever the layout direction.
        ViewCompat.setLayoutDirection(seekBar, ViewCompat.LAYOUT_DIRECTION_LTR);
        ow binding2 = fragment.binding;
        Intrinsics.checkNotNull(binding2);
        ((SeekBar) binding2.n).setOnSeekBarChangeListener(new h1.SeekBarChangeListener(this, 3));
    }

    /**
     * Turns on the button and the seek bar, and restores full opacity on the layout in binding.k.
     */
    public final void enableControls() {
        AudioTrimmerFragment fragment = this.fragment;
        ow binding = fragment.binding;
        Intrinsics.checkNotNull(binding);
        ((ImageButton) binding.l).setEnabled(true);
        ow binding1 = fragment.binding;
        Intrinsics.checkNotNull(binding1);
        ((SeekBar) binding1.n).setEnabled(true);
        ow binding2 = fragment.binding;
        Intrinsics.checkNotNull(binding2);
        ((ConstraintLayout) binding2.k).setAlpha(1.0f);
    }

    /**
     * Like every binding access here, throws NullPointerException if the fragment's binding is
     * null, for example after its view is gone.
     */
    public final SoundTrackLayout getVoiceTrackLayout() {
        ow binding = this.fragment.binding;
        Intrinsics.checkNotNull(binding);
        SoundTrackLayout voiceTrackLayout = (SoundTrackLayout) binding.t;
        Intrinsics.checkNotNullExpressionValue(voiceTrackLayout, "binding.voiceTrackLayout");
        return voiceTrackLayout;
    }

    /**
     * Ignored until a timeline is attached. Resetting lastProgress forces the seek bar write.
     * lastSecond is not reset, so the current-time label changes only when the seconds part
     * differs from the last one written.
     */
    public final void setPosition(float f) {
        if (this.audioTimeline == null) {
            return;
        }
        this.position = f;
        updateDurationText();
        updateCurrentTimeText();
        this.lastProgress = -1;
        updateSeekBar();
        getVoiceTrackLayout().setPlaybackTime(f);
    }

    public final boolean isPlaying() {
        app.audio.playback.AudioTimeline audioTimeline = this.audioTimeline;
        if (audioTimeline != null) {
            Intrinsics.checkNotNull(audioTimeline);
            if (audioTimeline.playing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads looping from the activity's editor state, not from this controller's own timeline.
     * Both branches restart the voice track at position; only the icon differs, and it is chosen
     * from the playing state before the call.
     */
    public final void togglePlayback() {
        if (this.audioTimeline == null) {
            return;
        }
        app.audio.playback.AudioTimeline audioTimeline = this.activity.getEditorState().audioEditor;
        boolean z = audioTimeline != null && audioTimeline.looping;
        // Near the end: start again from the beginning
        if (this.position > this.duration - 0.5f && !z) {
            this.position = 0.0f;
        }
        if (isPlaying()) {
            getVoiceTrackLayout().playFrom(this.position);
            updatePlayButton(false);
        } else {
            getVoiceTrackLayout().playFrom(this.position);
            updatePlayButton(true);
        }
    }

    /**
     * The icon switches to play before anything else. The callback runs at once when there is no
     * timeline or nothing plays; otherwise it is handed to the timeline's stopWithCallback.
     */
    public final void stop(Function0 callback) {
        updatePlayButton(false);
        if (this.audioTimeline == null) {
            callback.invoke();
            return;
        }
        if (!isPlaying()) {
            callback.invoke();
            return;
        }
        app.audio.playback.AudioTimeline audioTimeline = this.audioTimeline;
        Intrinsics.checkNotNull(audioTimeline);
        audioTimeline.stopWithCallback(callback);
    }

    public final void updatePlayButton(boolean playing) {
        if (playing) {
            ow binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            ((ImageButton) binding.l).setImageResource(R.drawable.ic_pause_32dp);
        } else {
            ow binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            ((ImageButton) binding.l).setImageResource(R.drawable.ic_play_32dp);
        }
    }

    public final void updateCurrentTimeText() {
        // Example: position 125.4 rounds to 125, giving 2 minutes and 5 seconds, shown as "2:05".
        int i = MathKt.roundToInt(this.position) / 60;
        // The label is written only when this seconds part differs from lastSecond.
        int x = MathKt.roundToInt(this.position) % 60;
        if (x != this.lastSecond) {
            ow binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            TextView textView = (TextView) binding.j;
            // Locale.ENGLISH keeps ASCII digits whatever the device locale is, and %02d pads
            // seconds to two digits.
            String format = String.format(Locale.ENGLISH, "%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i), Integer.valueOf(x)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            textView.setText(format);
            this.lastSecond = x;
        }
    }

    public final void updateSeekBar() {
        // Truncates to whole milliseconds: position 12.3456 gives progress 12345.
        int i = (int) (this.position * 1000);
        if (i != this.lastProgress) {
            ow binding = this.fragment.binding;
            Intrinsics.checkNotNull(binding);
            ((SeekBar) binding.n).setProgress(i);
            this.lastProgress = i;
        }
    }

    public final void updateDurationText() {
        float f = this.duration;
        // Unlike the current-time label, this label is written on every call without a cache.
        // Example: duration 59.6 rounds to 60 and shows "1:00".
        int i = MathKt.roundToInt(f) / 60;
        int x = MathKt.roundToInt(f) % 60;
        ow binding = this.fragment.binding;
        Intrinsics.checkNotNull(binding);
        TextView textView = (TextView) binding.o;
        String format = String.format(Locale.ENGLISH, "%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(i), Integer.valueOf(x)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        textView.setText(format);
    }

    // The names the trimmer's other classes use for the members above.
    /** Stops playback before the controller is bound to a track again (AudioTrimmerListener). */
    public final void reset() {
        if (isPlaying()) {
            togglePlayback();
        }
    }

    /** Shows the position again: the time label and the seek bar (PlaybackCallback). */
    public final void redraw() {
        updateCurrentTimeText();
        updateSeekBar();
    }

    /**
     * Always calls stop: the callback runs at once when nothing plays, and goes to the timeline
     * when something does.
     */
    public final void runIfPlaying(Function0 callback) {
        stop(callback);
    }

    public final void updateCurrentTimeLabel() {
        updateCurrentTimeText();
    }

    public final void seekTo(float f) {
        setPosition(f);
    }

    public final void setPlaybackTime2(float f) {
        setPosition(f);
    }

    public final void applyPosition() {
        // Applies the stored position again: labels, seek bar and voice track, with the seek bar
        // write forced.
        setPosition(this.position);
    }

    public final app.audio.playback.AudioTimeline getPlayer() {
        return this.audioTimeline;
    }

    /** Writes both time labels and the seek bar again. */
    public final void refreshViews() {
        // Clearing both caches makes all three writes happen even when the values have not
        // changed.
        this.lastSecond = -1;
        this.lastProgress = -1;
        updateDurationText();
        updateCurrentTimeText();
        updateSeekBar();
    }

    /** The voice track follows the position again (after the track changed). */
    public final void refreshPlayback() {
        getVoiceTrackLayout().setPlaybackTime(this.position);
    }
}
