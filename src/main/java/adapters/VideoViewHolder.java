/*
 * Caches the four text views and the thumbnail of one video row so binding can set them directly.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.melrarel.R;

public final class VideoViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView size;
    public final TextView duration;
    public final TextView album;
    public final ImageView thumbnail;

    public VideoViewHolder(View view) {
        super(view);
        // The text views use video_ prefixed ids, while the thumbnail uses the shared thumbnail
        // id. All lookups search the view given to super.
        View findViewById = itemView.findViewById(R.id.video_title);

        this.title = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.video_size);
        this.size = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.video_duration);
        this.duration = (TextView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.video_album);
        this.album = (TextView) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.thumbnail);
        this.thumbnail = (ImageView) findViewById5;
    }

}
