/*
 * Shows MediaItem images in a grid, one GridViewHolder per cell inflated from item_grid_image. The
 * items live in differ, which diffs with ItemDiffCallback kind 2: cells match by id, or by path
 * when the id is -1, and count as changed when the title differs. Binding loads each image through
 * Glide and chooses the call on the check view from the item's selected flag. A tap on a cell's
 * container goes to ExportActionListener with kind 2.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.ImagePickerFragment;
import com.pellania.melrarel.R;

import java.util.List;

import app.media.MediaItem;

public final class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int selectedIndex;
    public kotlin.jvm.functions.Function1 onItemClick;
    public final ImagePickerFragment fragment;
    public final AsyncListDiffer<MediaItem> differ;

    public ImagePickerAdapter(ImagePickerFragment imagePickerFragment) {
        this.fragment = imagePickerFragment;
        differ = new AsyncListDiffer(this, new ItemDiffCallback(2));
    }

    @Override
    public final int getItemCount() {
        List<MediaItem> currentList = differ.getCurrentList();
        return currentList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder viewHolder = (GridViewHolder) holder;
        List<MediaItem> currentList = differ.getCurrentList();
        MediaItem item = currentList.get(position);
        // Glide.with(fragment) ties the load to the fragment's lifecycle, and into replaces any
        // earlier request on this recycled ImageView. The stub shows while the image loads and the
        // error icon shows if the load fails.
        Glide.with(fragment).load(item.getUri()).centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.ic_stub_24dp).error(R.drawable.ic_error_24dp).into(viewHolder.image);
        // One of the two calls runs on every bind, whatever the recycled cell showed before.
        if (item.selected) {
            q1_2.N(viewHolder.check);
        } else {
            q1_2.x(viewHolder.check);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false);
        final GridViewHolder viewHolder = new GridViewHolder(view);
        viewHolder.container.setOnClickListener(new ExportActionListener(this, 2, viewHolder));
        return viewHolder;
    }
}
