/*
 * Resets a PlayerDialog when its MediaPlayer finishes the track: PlaybackTask attaches one of
 * these to each new player, and it returns the dialog to a paused state at position zero.
 */
package app.dialog;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerDialog owner;

    public CompletionListener(PlayerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        PlayerDialog dialog = this.owner;
        // Rewind to the start and show the play icon again
        dialog.mediaPlayer.pause();
        dialog.mediaPlayer.seekTo(0);
        // The label reads zero seconds and the slider zero milliseconds, matching how progressTask
        // feeds them.
        dialog.updateTimeLabel(0.0F);
        dialog.updateSeekBar(0.0F);
        dialog.updatePlayPauseIcon(false);
    }
}
