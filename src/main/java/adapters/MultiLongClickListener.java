/*
 * One long-press listener shared by four adapters and chosen by kind: 0 is ChooseVideoAdapter, 1
 * is MyProjectsAdapter, 2 is MyVideosAdapter, and any other value is ThumbnailsAdapter. Each
 * branch casts target to its own adapter, so kind and target must match or the cast throws. Kind 0
 * and the default pass the pressed row's index to the adapter's onItemLongClick, while kinds 1 and
 * 2 start or extend a multi-selection.
 */
package adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MultiLongClickListener implements View.OnLongClickListener {

    public final RecyclerView.Adapter target;

    public final int kind;

    public MultiLongClickListener(RecyclerView.Adapter target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                ChooseVideoAdapter adapter0 = ((ChooseVideoAdapter)target);
                int position = adapter0.getPositionOf(v);
                // The position must be in 0..size-1 of the current list. An out-of-range value,
                // such as a negative one, skips the callback, but the press is still consumed.
                if ((position >= 0) && (position < adapter0.differ.getCurrentList().size())) {
                    kotlin.jvm.functions.Function1 function1 = adapter0.onItemLongClick;
                    if (function1 != null) {
                        function1.invoke(position);
                    }
                }
                return true;
            }
            case 1: {
                MyProjectsAdapter adapter1 = ((MyProjectsAdapter)target);
                Number valueOf = adapter1.getPositionOf(v);
                if (valueOf != null) {
                    valueOf.intValue();
                    // The first long press enters selection mode. The count is reset, every row is
                    // notified as changed so that all of them rebind in the new mode, and then the
                    // pressed row is toggled. Later long presses only toggle.
                    if (!adapter1.selectionMode) {
                        adapter1.selectedCount = 0;
                        adapter1.selectionMode = true;
                        adapter1.notifyItemRangeChanged(0, adapter1.getCurrentList().size());
                        adapter1.toggleSelection(v);
                    } else {
                        adapter1.toggleSelection(v);
                    }
                }
                return true;
            }
            case 2: {
                MyVideosAdapter adapter2 = (MyVideosAdapter)target;
                Number valueOf2 = adapter2.getPositionOf(v);
                if (valueOf2 != null) {
                    valueOf2.intValue();
                    // This is the same flow as the projects branch, run on the videos adapter.
                    if (!adapter2.selectionMode) {
                        adapter2.selectedCount = 0;
                        adapter2.selectionMode = true;
                        adapter2.notifyItemRangeChanged(0, adapter2.getCurrentList().size());
                        adapter2.toggleSelection(v);
                    } else {
                        adapter2.toggleSelection(v);
                    }
                }
                return true;
            }
            default: {
                ThumbnailsAdapter adapter3 = (ThumbnailsAdapter)target;
                Number num = adapter3.getPositionOf(v);
                if (num != null) {
                    int index5 = num.intValue();
                    kotlin.jvm.functions.Function1 function1 = adapter3.onItemLongClick;
                    if (function1 != null) {
                        function1.invoke(index5);
                    }
                }
                // Unlike the other branches, this one consumes the press only when a position was
                // found.
                return num != null;
            }
        }
    }
}
