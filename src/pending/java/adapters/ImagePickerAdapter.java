package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.f_2;
import androidx.recyclerview.widget.u0_2;
import androidx.recyclerview.widget.v1_2;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.ImagePickerFragment;
import com.pellania.melrarel.R;

import java.util.List;

import app.media.MediaItem;

/**
 * Grid of MediaItem entries from the differ's current list, diffed with ItemDiffCallback kind 2.
 */
public final class ImagePickerAdapter extends u0_2 {

    public int selectedIndex;
    public k8.l_2 onItemClick;
    public final ImagePickerFragment fragment;
    public final f_2 differ;

    public ImagePickerAdapter(ImagePickerFragment imagePickerFragment) {
        this.fragment = imagePickerFragment;
        differ = new f_2(this, new ItemDiffCallback(2));
    }

    @Override
    public final int getItemCount() {
        List<MediaItem> currentList = differ.f;
        return currentList.size();
    }

    @Override
    public final void onBindViewHolder(v1_2 holder, int position) {
        GridViewHolder viewHolder = (GridViewHolder) holder;
        List<MediaItem> currentList = differ.f;
        MediaItem item = currentList.get(position);
        ((com.bumptech.glide.o_2) ((com.bumptech.glide.o_2) com.bumptech.glide.b_2.e(fragment).g(item.getUri()).C()
                .D(x2.c_2.c()).j(R.drawable.ic_stub_24dp)).e(R.drawable.ic_error_24dp)).y(viewHolder.image);
        // Both branches set the check view on every bind, so a recycled cell never keeps the
        // previous item's mark.
        if (item.selected) {
            q1_2.N(viewHolder.check);
        } else {
            q1_2.x(viewHolder.check);
        }
    }

    @Override
    public final v1_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image, parent, false);
        final GridViewHolder viewHolder = new GridViewHolder(view);
        // Taps on the whole cell go through ExportActionListener kind 2, which holds this holder
        // to find the tapped position.
        viewHolder.container.setOnClickListener(new ExportActionListener(this, 2, viewHolder));
        return viewHolder;
    }
}
