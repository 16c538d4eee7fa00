package adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.google.android.gms.internal.play_billing.q1_2;

import app.media.MediaItem;
import app.media.MediaItem2;
import app.media.SongItem;
import app.projects.ProjectEntity;

/**
 * The kind names the item type: 0 SongItem, 1 and 4 MediaItem2, 2 MediaItem, 3 ProjectEntity.
 * Each method compares every kind the same way, on that type's fields.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback<Object> {

    public final int kind;

    public ItemDiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Every kind compares items the same way
        switch (kind) {
            case 0:
                return kotlin.jvm.internal.Intrinsics.areEqual(((SongItem) oldItem).title, ((SongItem) newItem).title);
            case 2:
                return kotlin.jvm.internal.Intrinsics.areEqual(((MediaItem) oldItem).title, ((MediaItem) newItem).title);
            case 3:
                return kotlin.jvm.internal.Intrinsics.areEqual(((ProjectEntity) oldItem).title, ((ProjectEntity) newItem).title);
            default:
                return kotlin.jvm.internal.Intrinsics.areEqual(((MediaItem2) oldItem).title, ((MediaItem2) newItem).title);
        }
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        // An id of -1 means the item has no id, so the paths are compared instead
        switch (kind) {
            case 0:
                return ((SongItem) oldItem).id == ((SongItem) newItem).id;
            case 2: {
                long id1 = ((MediaItem) oldItem).id;
                long id2 = ((MediaItem) newItem).id;
                // Only the old item's id is tested against -1. When it is set, the ids decide on
                // their own and the paths are ignored, even if the new item's id is -1.
                if (id1 != -1) {
                    return id1 == id2;
                }
                return kotlin.jvm.internal.Intrinsics.areEqual(((MediaItem) oldItem).path, ((MediaItem) newItem).path);
            }
            case 3:
                return ((ProjectEntity) oldItem).id == ((ProjectEntity) newItem).id;
            default: {
                long id = ((MediaItem2) oldItem).id;
                long id2 = ((MediaItem2) newItem).id;
                if (id != -1) {
                    return id == id2;
                }
                return kotlin.jvm.internal.Intrinsics.areEqual(((MediaItem2) oldItem).path, ((MediaItem2) newItem).path);
            }
        }
    }
}
