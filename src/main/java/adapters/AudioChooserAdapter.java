/*
 * Shows a list of SongItem rows, each with a title, artist, album and an icon chosen by the item's
 * kind, and reports taps to the caller. The items live in differ, which holds the current list and
 * posts row updates to this adapter; the item count and both handlers read that list. Rows are
 * inflated from item_choose_audio and wrapped in AudioViewHolder. A tap on a row's root goes to
 * ExportActionListener, and a long press on it is passed to onItemLongClick as an index, but only
 * if the position is still in range.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.melrarel.R;

import app.media.SongItem;

public final class AudioChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw AsyncListDiffer using kind 0, so rows are matched by SongItem.id and only a title change
     * marks a row as changed.
     */
    public final AsyncListDiffer differ = new AsyncListDiffer(this, new ItemDiffCallback(0));
    public kotlin.jvm.functions.Function1 onItemClick;
    public kotlin.jvm.functions.Function1 onItemLongClick;

    @Override
    public final int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioViewHolder viewHolder = (AudioViewHolder) holder;

        String str = "";
        try {
            SongItem songItem = (SongItem)(differ.getCurrentList().get(position));
            viewHolder.title.setText(songItem.title);
            String artist = songItem.artist;
            // A null artist or the literal "<unknown>" is replaced by str, so that marker never
            // reaches the row; the album below follows the same rule.
            if (artist == null || kotlin.jvm.internal.Intrinsics.areEqual(artist, "<unknown>")) {
                artist = str;
            }
            viewHolder.artist.setText(artist);
            String album = songItem.album;
            if (album == null || kotlin.jvm.internal.Intrinsics.areEqual(album, "<unknown>")) {
                album = str;
            }
            viewHolder.album.setText(album);

            ImageView iconView = viewHolder.icon;
            // The flags are tested in the order ringtone, alarm, notification, and the first true
            // one wins; an item with none of them gets the music note icon.
            if (songItem.isRingtone) {
                iconView.setImageResource(R.drawable.ic_phone_24dp);
            } else {
                if (songItem.isAlarm) {
                    iconView.setImageResource(R.drawable.ic_alarm_24dp);
                } else {
                    if (songItem.isNotification) {
                        iconView.setImageResource(R.drawable.ic_notifications_24dp);
                    } else {
                        iconView.setImageResource(R.drawable.ic_music_note_24dp);
                    }
                }
            }
            return;
        } catch (Exception e) {
            // Any exception while binding, such as an item that is not a SongItem, is printed and
            // binding stops, leaving the views as far as they were set.
            e.printStackTrace();
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_audio, parent, false);
        final AudioViewHolder viewHolder = new AudioViewHolder(view);

        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);

        root.setOnClickListener(new ExportActionListener(this, 0, viewHolder));

        root.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                Number valueOf = Integer.valueOf(viewHolder.getLayoutPosition());

                // (x < 0) ^ true is the same as x >= 0, so the index is kept only in 0..size-1.
                // getLayoutPosition gives -1 for a holder that is not laid out, and with 3 items
                // position 3 also fails, so no callback runs.
                if (((valueOf.intValue() < 0) ^ true) && (valueOf.intValue() < AudioChooserAdapter.this.differ.getCurrentList().size())) {
                } else {
                    valueOf = null;
                }
                if (valueOf != null) {
                    int index = valueOf.intValue();
                    kotlin.jvm.functions.Function1 function1 = AudioChooserAdapter.this.onItemLongClick;
                    if (function1 != null) {
                        function1.invoke(index);
                    }
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return viewHolder;
    }
}
