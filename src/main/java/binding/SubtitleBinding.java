package binding;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of layout fr_image_picker, built by ImagePickerFragment.onCreateView after it has looked
 * up each view.
 * Fields hold, in order: root = root, first = fab_from_camera, second = fab_from_gallery, third =
 * fab_google_photos, fourth = fab_ok, fifth = grid, noImagesMessage = noImagesMessage.
 */
public final class SubtitleBinding {
    public final ConstraintLayout root;
    public final ImageButton first;
    public final ImageButton second;
    public final ImageButton third;
    public final ImageButton fourth;
    public final RecyclerView fifth;
    public final TextView noImagesMessage;

    public SubtitleBinding(ConstraintLayout root, ImageButton first, ImageButton second, ImageButton third, ImageButton fourth, RecyclerView fifth, TextView noImagesMessage) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.noImagesMessage = noImagesMessage;
    }

    /** As the fragment calls it: the trailing int is the id R8 gave this binding when it merged the bindings. */
    public SubtitleBinding(ConstraintLayout root, ImageButton first, ImageButton second, ImageButton third, ImageButton fourth, RecyclerView fifth, TextView noImagesMessage, int classId) {
        this(root, first, second, third, fourth, fifth, noImagesMessage);
    }
}
