/*
 * Caches the image, check view and container of one grid cell so that binding does not search the
 * layout each time.
 */
package adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.melrarel.R;

public final class GridViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final View check;
    public final FrameLayout container;

    public GridViewHolder(View view) {
        super(view);
        kotlin.jvm.internal.Intrinsics.checkNotNull(view);

        // itemView is the view passed to super, so the lookups search only this cell. check is
        // kept as a plain View, with no cast.
        View findViewById = itemView.findViewById(R.id.grid_image);
        this.image = (ImageView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.grid_check);
        this.check = findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.grid_container);
        this.container = (FrameLayout) findViewById3;
    }
}
