/*
 * Caches the text, image and button views of one list row, including a pair of checked and
 * unchecked circles, so an adapter can fill them on each bind without searching the layout again.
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
public final class ListItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView size;
    public final TextView date;
    public final ImageView thumbnail;
    public final ImageButton showMore;
    public final ImageView checkedCircle;
    public final ImageView uncheckedCircle;

    public ListItemViewHolder(View view) {
        super(view);

        // All ids come from the app's own R, and all must be present in this row's layout.
        View findViewById = view.findViewById(R.id.title);
        // view and itemView are the same object after super, so the mix of both kinds of lookup
        // below finds views in the same row.
        title = (TextView) findViewById;

        View findViewById2 = view.findViewById(com.pellania.melrarel.R.id.size);
        // Each cast throws ClassCastException if the id names a different view type. A missing id
        // instead leaves the field null, which fails only when the field is first used.
        size = (TextView) findViewById2;

        View findViewById3 = view.findViewById(com.pellania.melrarel.R.id.date);
        date = (TextView) findViewById3;

        View findViewById4 = view.findViewById(com.pellania.melrarel.R.id.thumbnail);
        thumbnail = (ImageView) findViewById4;

        View findViewById5 = view.findViewById(com.pellania.melrarel.R.id.show_more);
        showMore = (ImageButton) findViewById5;

        View findViewById6 = itemView.findViewById(com.pellania.melrarel.R.id.checked_circle);
        checkedCircle = (ImageView) findViewById6;

        View findViewById7 = itemView.findViewById(com.pellania.melrarel.R.id.unchecked_circle);
        uncheckedCircle = (ImageView) findViewById7;
    }
}
