package adapters;

import com.google.android.gms.internal.play_billing.q1_2;

import app.media.MediaItem2;

/**
 * Used with kinds 0 and 2 by the adapters shown here. Each method gives the same result for every
 * kind, so the kind value does not change behaviour.
 */
public final class ItemDiffCallback extends q1_2 {

    public final int kind;

    public ItemDiffCallback(int kind) {
        this.kind = kind;
    }

    public final boolean B0(MediaItem2 oldItem, MediaItem2 newItem) {
        // Every kind compares items the same way
        switch (kind) {
            case 1:
                return j5.a_2.a(oldItem.title, newItem.title);
            default:
                return j5.a_2.a(oldItem.title, newItem.title);
        }
    }

    public final boolean C0(MediaItem2 oldItem, MediaItem2 newItem) {
        // An id of -1 means the item has no id, so the paths are compared instead
        switch (kind) {
            case 1: {
                long id1 = oldItem.id;
                long id2 = newItem.id;
                // Only the old item's id is tested against -1. When it is set, the ids decide on
                // their own and the paths are ignored, even if the new item's id is -1.
                if (id1 != -1) {
                    return id1 == id2;
                }
                return j5.a_2.a(oldItem.path, newItem.path);
            }
            default: {
                long id = oldItem.id;
                long id2 = newItem.id;
                if (id != -1) {
                    return id == id2;
                }
                return j5.a_2.a(oldItem.path, newItem.path);
            }
        }
    }
}
