package menus;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of diag_subtitle_menu (the menu of one lyric line). kind is the layout's number
 * among the app's bindings and changes nothing.
 */
public final class SubtitleMenuBinding {
    public final LinearLayout root;
    public final Button hideResize;
    public final Button removeAll;
    public final Button removeSubtitle;
    public final Button resizeSubtitle;
    public final TextView subtitleText;

    public SubtitleMenuBinding(LinearLayout root, Button hideResize, Button removeAll, Button removeSubtitle,
                               Button resizeSubtitle, TextView subtitleText, int kind) {
        this.root = root;
        this.hideResize = hideResize;
        this.removeAll = removeAll;
        this.removeSubtitle = removeSubtitle;
        this.resizeSubtitle = resizeSubtitle;
        this.subtitleText = subtitleText;
    }
}
