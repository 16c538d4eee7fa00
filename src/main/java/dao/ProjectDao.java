package dao;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Not a database object despite its name: the view binding of diag_custom_player (the song
 * preview dialog). kind is the layout's number among the app's bindings and changes nothing.
 */
public final class ProjectDao {
    public final LinearLayout root;
    public final TextView currentTime;
    public final ImageButton playPause;
    public final SeekBar slider;
    public final TextView title;
    public final TextView totalTime;

    public ProjectDao(LinearLayout root, TextView currentTime, ImageButton playPause, SeekBar slider, TextView title,
                      TextView totalTime, int kind) {
        this.root = root;
        this.currentTime = currentTime;
        this.playPause = playPause;
        this.slider = slider;
        this.title = title;
        this.totalTime = totalTime;
    }
}
