/*
 * Holds the views of one font row: the selected and delete backgrounds, the delete button and the
 * font image.
 */
package adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.melrarel.R;

public final class FontViewHolder extends RecyclerView.ViewHolder {

    public View selectedBackground;
    public View deleteBackground;
    public ImageButton deleteButton;
    public ImageView fontId;

    public FontViewHolder(int kind, ConstraintLayout view) {
        super(view);
        // Only kind 0 looks up these views. For any other kind all four fields stay null, so
        // callers must not touch them.
        if (kind == 0) {
            this.selectedBackground = view.findViewById(R.id.v_bg_selected);
            this.deleteBackground = view.findViewById(R.id.delete_bg);
            this.deleteButton = (ImageButton) view.findViewById(R.id.delete_font);
            this.fontId = (ImageView) view.findViewById(R.id.font_id);
        }
    }
}
