package core;

import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.ChooseSongFragment;
import com.pellania.melrarel.MainActivity;

import java.util.List;

import app.dialog.PlayerDialog;
import app.media.SongItem;
import app.tasks.AudioTrackViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks of the song screen, one class for all of them; kind picks the job:
 * 0 a row was tapped (arg: its position): the song is taken into the project;
 * 1 a row was long-pressed (arg: its position): the song plays in a PlayerDialog;
 * 2 the song list arrived (arg: the list): it is shown, with the empty message when there is none;
 * 3 a type was picked in FilterSongsDialog (arg: its radio button id): the list is loaded again with it.
 */
public final class ChooseSongCallback implements Function1<Object, Unit> {
    public final ChooseSongFragment fragment;
    public final int kind;

    public ChooseSongCallback(ChooseSongFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object arg) {
        MainActivity activity = fragment.getMainActivity();
        switch (kind) {
            case 0: {
                SongItem song = (SongItem) fragment.adapter.differ.getCurrentList().get((Integer) arg);
                fragment.importSong(song.getUri());
                break;
            }
            case 1: {
                SongItem song = (SongItem) fragment.adapter.differ.getCurrentList().get((Integer) arg);
                PlayerDialog dialog = new PlayerDialog();
                dialog.track = song;
                dialog.duration = durationSeconds(song.path);
                dialog.autoPlay = true;
                q1_2.R(activity, dialog, "PlayerDialog");
                break;
            }
            case 2: {
                List<?> songs = (List<?>) arg;
                fragment.adapter.differ.submitList(songs);
                activity.hidePleaseWait();
                if (fragment.binding != null) {
                    q1_2.V((TextView) fragment.binding.noAudiosMessage, songs.isEmpty());
                }
                break;
            }
            default: {
                // The dialog hands over the checked radio button's id.
                int type = app.dialog.FilterSongsDialog.typeOf((Integer) arg);
                activity.restartCounter = type;
                AudioTrackViewModel viewModel = fragment.viewModel;
                if (viewModel.filterType != type) {
                    viewModel.filterType = type;
                    MainActivity.showPleaseWaitDefault(activity, null, null, 3);
                    viewModel.loadTracks();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /** Length of the song file in seconds, 0 when it cannot be read. */
    public static float durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0f : Long.parseLong(ms) / 1000f;
        } catch (Exception e) {
            return 0f;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
