package thumbnails;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * View binding of diag_thumbnail_menu (the menu of one frame of the strip). The fields keep the
 * names the dialog reads: primaryButton tm_add_image, secondaryButton tm_change_color, timeView
 * tm_delete_all_thumbs, toggleView tm_delete_thumb, inputField tm_duration, counterView
 * tm_hide_resizer, footerButton tm_ok, contentFrame tm_ok_container, actionButton tm_resize,
 * imageView tm_thumb_image, container tm_time_container, titleView tm_video_ratio.
 */
public final class ThumbnailMenuBinding {
    public final LinearLayout root;
    public final View primaryButton;
    public final View secondaryButton;
    public final View timeView;
    public final View toggleView;
    public final EditText inputField;
    public final View counterView;
    public final View footerButton;
    public final View contentFrame;
    public final View actionButton;
    public final View imageView;
    public final View container;
    public final View titleView;

    /** The click handler's name for the duration field. */
    public EditText getValueInput() { return inputField; }

    public ThumbnailMenuBinding(LinearLayout root, Button addImage, Button changeColor, Button deleteAllThumbs,
                                Button deleteThumb, EditText duration, Button hideResizer, Button ok,
                                FrameLayout okContainer, Button resize, ImageView thumbImage,
                                LinearLayout timeContainer, Button videoRatio) {
        this.root = root;
        this.primaryButton = addImage;
        this.secondaryButton = changeColor;
        this.timeView = deleteAllThumbs;
        this.toggleView = deleteThumb;
        this.inputField = duration;
        this.counterView = hideResizer;
        this.footerButton = ok;
        this.contentFrame = okContainer;
        this.actionButton = resize;
        this.imageView = thumbImage;
        this.container = timeContainer;
        this.titleView = videoRatio;
    }

    public final LinearLayout getRootLayout() {
        return root;
    }
}
