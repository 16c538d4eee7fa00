/*
 * Caches the title, artist, album and icon views of one audio row so the adapter can set them on
 * each bind without searching the layout again.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.melrarel.R;

public final class AudioViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView artist;
    public final TextView album;
    public final ImageView icon;

    public AudioViewHolder(View view) {
        super(view);
        kotlin.jvm.internal.Intrinsics.checkNotNull(view);

        // itemView is the view passed to super, so these lookups search only this row; each cast
        // throws if the id names a view of another type.
        View findViewById = itemView.findViewById(R.id.row_title);
        this.title = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.row_artist);
        this.artist = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.row_album);
        this.album = (TextView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.row_icon);
        this.icon = (ImageView) findViewById4;
    }
}
