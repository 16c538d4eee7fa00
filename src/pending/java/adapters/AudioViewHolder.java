package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.v1_2;

import com.pellania.melrarel.R;

public final class AudioViewHolder extends v1_2 {

    public final TextView title;
    public final TextView artist;
    public final TextView album;
    public final ImageView icon;

    /**
     * Each id must resolve in the inflated row to the cast type, or building the holder throws
     * ClassCastException.
     */
    public AudioViewHolder(View view) {
        super(view);
        j5.a_2.b(view);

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
