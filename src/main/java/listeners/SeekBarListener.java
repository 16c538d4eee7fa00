package listeners;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import app.dialog.PlayerDialog;
import app.media.PlaybackController2;

/**
 * Seek bar listener chosen by kind: 1 the song preview dialog (progress in milliseconds), 4 the
 * editor's playback bar (progress in steps of the bar's max over the duration).
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Object owner;
    public final int kind;

    public SeekBarListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drags seek; progress set by the playback loop is ignored.
        if (!fromUser) {
            return;
        }
        if (kind == 1) {
            PlayerDialog dialog = (PlayerDialog) owner;
            MediaPlayer player = dialog.mediaPlayer;
            if (player != null) {
                player.seekTo(progress);
                dialog.updateTimeLabel(progress / 1000.0F);
            }
        } else {
            ((PlaybackController2) owner).syncFromSeekBar();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (kind != 1) {
            ((PlaybackController2) owner).pause();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (kind != 1) {
            PlaybackController2 controller = (PlaybackController2) owner;
            controller.seekTo(PlaybackController2.currentTime, true, true);
        }
    }
}
