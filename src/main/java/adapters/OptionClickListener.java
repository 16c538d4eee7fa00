/*
 * Click handler for font rows. Kind 1 invokes the adapter's onAddFont callback, and any other kind
 * selects the tapped font and reports its position.
 */
package adapters;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {

    public final int kind;
    public final FontAdapter owner;
    public final FontViewHolder holder;

    public OptionClickListener(int kind, FontAdapter owner, FontViewHolder holder) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        int position;
        FontAdapter fontAdapter = owner;
        FontViewHolder holder = this.holder;
        if (kind == 1) {
            kotlin.jvm.functions.Function0 actionCallback = fontAdapter.onAddFont;
            if (actionCallback != null) {
                actionCallback.invoke();
            }
        } else {
            // The old row is notified before lastSelectedPosition is overwritten, so both rows
            // rebind. For example, with row 2 selected and row 5 tapped, rows 2 and 5 are notified
            // and 5 becomes the last selection.
            fontAdapter.selectedPosition = position = holder.getLayoutPosition();
            fontAdapter.notifyItemChanged(fontAdapter.lastSelectedPosition);
            fontAdapter.notifyItemChanged(fontAdapter.selectedPosition);
            fontAdapter.lastSelectedPosition = fontAdapter.selectedPosition;
            kotlin.jvm.functions.Function1 callback = fontAdapter.onFontSelected;
            if (callback != null) {
                callback.invoke(position);
            }
        }
    }
}
