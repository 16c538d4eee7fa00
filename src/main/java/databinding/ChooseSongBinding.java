package databinding;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of layout fr_choose_song, built by ChooseSongFragment.onCreateView after it has looked up
 * each view.
 */
public final class ChooseSongBinding {
    public final ConstraintLayout root;
    public final ImageButton fabOpenFab;
    public final ConstraintLayout mainLayout;
    public final TextView noAudiosMessage;
    public final RecyclerView recyclerView;

    public ChooseSongBinding(ConstraintLayout root, ImageButton fabOpenFab, ConstraintLayout mainLayout, TextView noAudiosMessage, RecyclerView recyclerView) {
        this.root = root;
        this.fabOpenFab = fabOpenFab;
        this.mainLayout = mainLayout;
        this.noAudiosMessage = noAudiosMessage;
        this.recyclerView = recyclerView;
    }

    /** As the fragment calls it: the trailing int is the id R8 gave this binding when it merged the bindings. */
    public ChooseSongBinding(ConstraintLayout root, ImageButton fabOpenFab, ConstraintLayout mainLayout, TextView noAudiosMessage, RecyclerView recyclerView, int classId) {
        this(root, fabOpenFab, mainLayout, noAudiosMessage, recyclerView);
    }
}
