/*
 * Caches the views of a media row, namely four text fields, a thumbnail, a more-options button and
 * a checked and an unchecked circle, so binding can fill them directly. It differs from
 * ListItemViewHolder by showing duration and album in place of a date.
 */
package adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.melrarel.R;

/**
 * ViewHolder representing the layout for each item in the list
 *
 */
public final class MediaViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView size;
    public final TextView duration;
    public final TextView album;
    public final ImageView thumbnail;
    public final ImageButton showMore;
    public final ImageView checkedCircle;
    public final ImageView uncheckedCircle;

    public MediaViewHolder(View view) {
        super(view);

        // All ids come from the app's own R, and all must exist in this row's layout.
        View findViewById = itemView.findViewById(R.id.title);
        // Every lookup goes through itemView, the view handed to super, so it searches only this
        // row.
        title = (TextView) findViewById;

        View findViewById2 = itemView.findViewById(com.pellania.melrarel.R.id.size);
        // A cast fails at construction if a view has another type, while a missing id leaves its
        // field null until the field is used.
        size = (TextView) findViewById2;

        View findViewById3 = itemView.findViewById(com.pellania.melrarel.R.id.duration);
        duration = (TextView) findViewById3;

        View findViewById4 = itemView.findViewById(com.pellania.melrarel.R.id.album);
        album = (TextView) findViewById4;

        View findViewById5 = itemView.findViewById(com.pellania.melrarel.R.id.thumbnail);
        thumbnail = (ImageView) findViewById5;

        View findViewById6 = itemView.findViewById(com.pellania.melrarel.R.id.show_more);
        showMore = (ImageButton) findViewById6;

        View findViewById7 = itemView.findViewById(com.pellania.melrarel.R.id.checked_circle);
        checkedCircle = (ImageView) findViewById7;

        View findViewById8 = itemView.findViewById(com.pellania.melrarel.R.id.unchecked_circle);
        uncheckedCircle = (ImageView) findViewById8;
    }
}
