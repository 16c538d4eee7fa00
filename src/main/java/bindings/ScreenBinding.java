package bindings;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of layout fr_choose_video, built by ChooseVideoFragment.onCreateView after it has looked
 * up each view.
 */
public final class ScreenBinding {
    public final ConstraintLayout root;
    public final ImageButton fabGooglePhotos;
    public final ImageButton fabOpenSaf;
    public final ConstraintLayout mainLayout;
    public final TextView noAudiosMessage;
    public final RecyclerView recyclerView;

    public ScreenBinding(ConstraintLayout root, ImageButton fabGooglePhotos, ImageButton fabOpenSaf, ConstraintLayout mainLayout, TextView noAudiosMessage, RecyclerView recyclerView) {
        this.root = root;
        this.fabGooglePhotos = fabGooglePhotos;
        this.fabOpenSaf = fabOpenSaf;
        this.mainLayout = mainLayout;
        this.noAudiosMessage = noAudiosMessage;
        this.recyclerView = recyclerView;
    }

    /** As the fragment calls it: the trailing int is the id R8 gave this binding when it merged the bindings. */
    public ScreenBinding(ConstraintLayout root, ImageButton fabGooglePhotos, ImageButton fabOpenSaf, ConstraintLayout mainLayout, TextView noAudiosMessage, RecyclerView recyclerView, int classId) {
        this(root, fabGooglePhotos, fabOpenSaf, mainLayout, noAudiosMessage, recyclerView);
    }
}
