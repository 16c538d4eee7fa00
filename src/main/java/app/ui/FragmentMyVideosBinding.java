package app.ui;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of layout fr_my_videos, built by MyVideosFragment.onCreateView after it has looked up
 * each view.
 */
public final class FragmentMyVideosBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout mainLayout;
    public final TextView noItemsMessage;
    public final RecyclerView recyclerView;

    public FragmentMyVideosBinding(ConstraintLayout root, ConstraintLayout mainLayout, TextView noItemsMessage, RecyclerView recyclerView) {
        this.root = root;
        this.mainLayout = mainLayout;
        this.noItemsMessage = noItemsMessage;
        this.recyclerView = recyclerView;
    }
}
