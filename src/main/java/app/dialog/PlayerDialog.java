/*
 * Plays one song in a dialog with a play/pause button, a slider, a title and labels for the
 * current and total time. The host sets track, duration in seconds and optionally onFailed before
 * the dialog is shown. If no track is set, onViewCreated dismisses the dialog through a lifecycle
 * coroutine. Otherwise it fills the title, slider range and total time, then posts a PlaybackTask
 * that creates and starts the player. progressTask then keeps the slider and current time in step,
 * CompletionListener rewinds at the end, and onDismiss stops and releases the player.
 */
package app.dialog;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.functions.Function0;

import dao.ProjectDao;

import listeners.SeekBarListener;

import app.media.SongItem;

import ui.click.ClickDispatcher;

import kotlin.math.MathKt;

import java.util.Arrays;
import java.util.Locale;

public final class PlayerDialog extends DialogFragment {
    public boolean autoPlay;
    public ProjectDao binding;
    /**
     * Track length in seconds; the slider works in milliseconds, so its maximum is duration times
     * 1000.
     */
    public float duration;
    /**
     * Seconds part last written to the current-time label; it starts at 0.
     */
    public int lastSeconds;
    public Function0 onFailed;
    public SongItem track;
    /**
     * Null until PlaybackTask creates it and null again after onDismiss releases it; both the
     * refresh task and startPlayback check for null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * A single instance, so every re-post queues the same runnable.
     */
    public final PlaybackTask progressTask;

    public PlayerDialog() {
        this.progressTask = new PlaybackTask(this, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_custom_player, container, false);
        // As in the other dialog, i tracks the current lookup so the exception below can name the
        // missing view.
        int i = R.id.player_curr_time;
        TextView currentTime = (TextView) view.findViewById(i);
        if (currentTime != null) {
            i = R.id.player_play_pause;
            ImageButton imageButton = (ImageButton) view.findViewById(i);
            if (imageButton != null) {
                i = R.id.player_slider;
                SeekBar seekBar = (SeekBar) view.findViewById(i);
                if (seekBar != null) {
                    i = R.id.player_title;
                    TextView title = (TextView) view.findViewById(i);
                    if (title != null) {
                        i = R.id.player_tot_time;
                        TextView totalTime = (TextView) view.findViewById(i);
                        if (totalTime != null) {
                            LinearLayout root = (LinearLayout) view;
                            this.binding = new ProjectDao(root, currentTime, imageButton, seekBar, title, totalTime, 2);
                            return root;
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (this.track == null) {
            // Nothing to play: close the dialog
            LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(new StopPlayerAction(this, null));
        } else {
            ClickDispatcher clickListener = new ClickDispatcher(this, 9);
            ((ImageButton) this.binding.playPause).setOnClickListener(clickListener);
            ((SeekBar) this.binding.slider).setOnSeekBarChangeListener(new SeekBarListener(this, 1));
            ((TextView) this.binding.title).setText((String) this.track.title);
            float totalSeconds = this.duration;
            // Worked example: 185.6 s rounds to 186, giving min 3, sec 6, label "3:06", and a
            // slider maximum of 185600.
            int min = MathKt.roundToInt(totalSeconds) / 60;
            int sec = MathKt.roundToInt(totalSeconds) % 60;
            ((SeekBar) this.binding.slider).setMax((int) (totalSeconds * 1000));
            Object[] args = new Object[]{min, sec};
            // Locale.ENGLISH keeps the digits and format the same on every device locale.
            String totalTime = String.format(Locale.ENGLISH, "%d:%02d", Arrays.copyOf(args, args.length));
            ((TextView) this.binding.totalTime).setText(totalTime);
            // Posting runs the player setup after onViewCreated has returned, on the view's
            // message queue.
            view.post(new PlaybackTask(this, 1));
        }
    }

    /**
     * Does nothing while no player exists; otherwise it starts playback, shows the pause icon and
     * starts the 10 ms refresh loop.
     */
    public final void startPlayback() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.start();
            updatePlayPauseIcon(true);
            this.requireView().postDelayed(this.progressTask, 10L);
        }
    }

    public final void updatePlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            ((ImageButton) this.binding.playPause).setImageResource(R.drawable.ic_pause_24dp);
        } else {
            ((ImageButton) this.binding.playPause).setImageResource(R.drawable.ic_play_24dp);
        }
    }

    public final void updateTimeLabel(float playPosition) {
        // Same split as the total: 61.4 s gives min 1, sec 1, label "1:01".
        int min = MathKt.roundToInt(playPosition) / 60;
        int sec = MathKt.roundToInt(playPosition) % 60;
        // Only redraw the label when the shown second changes
        if (sec != this.lastSeconds) {
            Object[] args = new Object[]{min, sec};
            String format = String.format(Locale.ENGLISH, "%d:%02d", Arrays.copyOf(args, args.length));
            ((TextView) this.binding.currentTime).setText(format);
            this.lastSeconds = sec;
        }
    }

    public final void updateSeekBar(float playPosition) {
        // Seconds back to the slider's millisecond scale: 61.4 becomes 61400.
        int progress = (int) (playPosition * 1000);
        // setProgress is skipped when the slider already shows this value.
        if (((SeekBar) this.binding.slider).getProgress() != progress) {
            ((SeekBar) this.binding.slider).setProgress(progress);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MediaPlayer player = this.mediaPlayer;
        // Releasing and nulling the player also makes any queued progressTask run and any later
        // startPlayback call do nothing.
        if (player != null) {
            player.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
