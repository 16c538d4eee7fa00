package bindings;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of layout fr_my_projects, built by MyProjectsFragment.onCreateView after it has looked up
 * each view.
 */
public final class MyProjectsBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout mainLayout;
    public final TextView noItemsMessage;
    public final RecyclerView rvProjects;

    public MyProjectsBinding(ConstraintLayout root, ConstraintLayout mainLayout, TextView noItemsMessage, RecyclerView rvProjects) {
        this.root = root;
        this.mainLayout = mainLayout;
        this.noItemsMessage = noItemsMessage;
        this.rvProjects = rvProjects;
    }

    /** As the fragment calls it: the trailing int is the id R8 gave this binding when it merged the bindings. */
    public MyProjectsBinding(ConstraintLayout root, ConstraintLayout mainLayout, TextView noItemsMessage, RecyclerView rvProjects, int classId) {
        this(root, mainLayout, noItemsMessage, rvProjects);
    }
}
