/*
 * Runs on the dialog view's thread in one of two roles, chosen by index. PlayerDialog keeps an
 * index-0 instance as progressTask. startPlayback posts it, and it then re-posts itself every 10
 * ms while the player is playing, copying the position to the slider and the time label. An
 * index-1 instance is posted once from onViewCreated to build, prepare and start the MediaPlayer.
 * On any failure it dismisses the dialog and calls onFailed.
 */
package app.dialog;

import android.media.MediaPlayer;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;

import app.media.SongItem;

/**
 * Index 0 refreshes the progress while playing; any other index creates and starts the player.
 */
public final class PlaybackTask implements Runnable {
    public final int index;
    public final PlayerDialog owner;

    public PlaybackTask(PlayerDialog playerDialog, int index) {
        this.index = index;
        this.owner = playerDialog;
    }

    @Override
    public final void run() {
        PlayerDialog playerDialog = this.owner;
        switch (this.index) {
            case 0: {
                MediaPlayer player = playerDialog.mediaPlayer;
                if (player != null) {
                    // Milliseconds to seconds: a position of 61400 ms becomes 61.4 s.
                    float seconds = player.getCurrentPosition() / 1000.0F;
                    playerDialog.updateSeekBar(seconds);
                    playerDialog.updateTimeLabel(seconds);
                    // The loop stops once the player is paused or finished; startPlayback posts
                    // the task again to resume it.
                    if (playerDialog.mediaPlayer.isPlaying()) {
                        playerDialog.requireView().postDelayed(playerDialog.progressTask, 10L);
                    }
                }
                return;
            }
            default: {
                MediaPlayer newPlayer = new MediaPlayer();
                // Stored in the dialog before setup so that the listeners and startPlayback, which
                // read the field, see this player.
                playerDialog.mediaPlayer = newPlayer;

                try {
                    FragmentActivity activity = playerDialog.requireActivity();
                    SongItem track = playerDialog.track;
                    newPlayer.setDataSource(activity, track.getUri());
                    // prepare() is synchronous, so this run blocks the view's thread until the
                    // source is ready.
                    playerDialog.mediaPlayer.prepare();
                    playerDialog.mediaPlayer.setOnCompletionListener(new CompletionListener(playerDialog));
                    playerDialog.mediaPlayer.setOnErrorListener(new ErrorListener(playerDialog));
                    playerDialog.startPlayback();
                } catch (Exception e) {
                    playerDialog.dismiss();
                    Function0 onFailed = playerDialog.onFailed;
                    if (onFailed != null) {
                        onFailed.invoke();
                    }
                }
                return;
            }
        }
    }
}
