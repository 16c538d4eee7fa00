/*
 * Holds a thumbnail cell's custom image view and its custom background layout, both found once in
 * the given view.
 */
package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.myviews.ThumbnailBgConstraintLayout;
import com.pellania.myviews.ThumbnailImageView;
import com.pellania.melrarel.R;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    public final ThumbnailImageView thumbImage;
    public final ThumbnailBgConstraintLayout thumbBackground;

    public ThumbnailViewHolder(View view) {
        super(view);
        // The casts throw if thumb_image or thumb_bg names a view of another class.
        View findViewById = view.findViewById(R.id.thumb_image);
        this.thumbImage = (ThumbnailImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.thumb_bg);
        this.thumbBackground = (ThumbnailBgConstraintLayout) findViewById2;
    }
}
