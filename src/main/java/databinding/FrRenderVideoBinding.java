/*
 * Holds the render screen's views in final fields, each set once from the matching constructor
 * parameter, with no checks and no derived values. The root is a ScrollView, and the two panels,
 * cvCreatingPanel (a CardView) and cvCreatedPanel (a ConstraintLayout), are kept as separate
 * fields of different types.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of layout fr_render_video, built by VideoRendererFragment.onCreateView after it has
 * looked up each view.
 */
public final class FrRenderVideoBinding {
    public final ScrollView root;
    public final TextView availableSpace;
    public final ProgressBar bar;
    public final Button cancel;
    public final Button continueButton;
    public final ConstraintLayout cvCreatedPanel;
    public final CardView cvCreatingPanel;
    public final TextView leftText;
    public final LinearLayout mainCenteredContainer;
    public final TextView progressTitle;
    public final TextView rightText;
    public final ImageView thumbnailImage;
    /**
     * Typed as a plain View, so only View methods can be reached through it without a cast.
     */
    public final View thumbnailImageFg;
    public final ImageButton videoShare;

    /**
     * The fourteen parameters follow field order. leftText, rightText, progressTitle and
     * availableSpace share a type, as do cancel and continueButton, so swapping two of them still
     * compiles but binds the wrong view.
     */
    public FrRenderVideoBinding(ScrollView root, TextView availableSpace, ProgressBar bar, Button cancel, Button continueButton, ConstraintLayout cvCreatedPanel, CardView cvCreatingPanel, TextView leftText, LinearLayout mainCenteredContainer, TextView progressTitle, TextView rightText, ImageView thumbnailImage, View thumbnailImageFg, ImageButton videoShare) {
        this.root = root;
        this.availableSpace = availableSpace;
        this.bar = bar;
        this.cancel = cancel;
        this.continueButton = continueButton;
        this.cvCreatedPanel = cvCreatedPanel;
        this.cvCreatingPanel = cvCreatingPanel;
        this.leftText = leftText;
        this.mainCenteredContainer = mainCenteredContainer;
        this.progressTitle = progressTitle;
        this.rightText = rightText;
        this.thumbnailImage = thumbnailImage;
        this.thumbnailImageFg = thumbnailImageFg;
        this.videoShare = videoShare;
    }
}
