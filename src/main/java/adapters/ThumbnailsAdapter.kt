/*
 * Drives a strip of picture thumbnails whose data lives in the activity's view model, not in the
 * adapter. Each row is sized from its frame's layer value and tinted when the frame is dirty.
 * While the shared showResizers flag is on, a row can also draw resize handles at its start and
 * end. Drag-to-reorder arrives through onItemMove, which changes the view model's thumbnails list
 * and recomputes offsets before moving the row. refresh lets callers choose between rebinding
 * every row and a full data reset.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.y0_2
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.R
import com.pellania.melrarel.ThumbnailsRecyclerView
import ui.click.ClickDispatcher
import ui.click.TouchForwarder

class ThumbnailsAdapter(
    val fragment: MainFragment,
    val recyclerView: ThumbnailsRecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ThumbnailsCallback {

    /**
     * The companion's fields are shared by every adapter instance and are exposed as static Java
     * fields.
     */
    companion object {
        @JvmField
        var isResizing = false
        @JvmField
        var showResizers = false
        // The editor's name for showResizers: "resize" in a picture's menu shows the handles.
        var selectionMode get() = showResizers; set(value) { showResizers = value }
    }

    @JvmField
    val activity = fragment.mainActivity()
    var onItemClick: ((Int) -> Unit)? = null
    @JvmField
    var onItemLongClick: ((Int) -> Unit)? = null
    @JvmField
    var onResize: (() -> Unit)? = null
    // The editor's names for the three callbacks.
    var clickListener get() = onItemClick; set(value) { onItemClick = value }
    var longClickListener get() = onItemLongClick; set(value) { onItemLongClick = value }
    var changeListener get() = onResize; set(value) { onResize = value }

    @JvmField
    val resizerTouchMargin =
        activity.resources.getDimensionPixelOffset(R.dimen.resizer_touch_margin)

    @JvmField
    var touchStartX = 0
    @JvmField
    var touchStartWidth = 0
    @JvmField
    var activeIndex = 0
    @JvmField
    var lastX = 0
    @JvmField
    var lastWidth = 0
    @JvmField
    var thumbWidth = 0
    @JvmField
    var thumbHeight = 0

    val invalidateObserver = y0_2.q

    /** Drag to reorder (ItemTouchCallback): the picture moves in the view model and the strip is laid out again. */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val thumbnails = activity.viewModel.thumbnails
        // A move with either index out of range is refused. Example with [A, B, C, D] moving 0 to
        // 2: removeAt(0) takes A and leaves [B, C, D], then add(2, A) gives [B, C, A, D], so A
        // ends at the target index.
        if (fromPosition !in thumbnails.indices || toPosition !in thumbnails.indices) return false
        thumbnails.add(toPosition, thumbnails.removeAt(fromPosition))
        // Offsets are recomputed for the new order before RecyclerView animates the move.
        activity.viewModel.updateThumbnailOffsets()
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    fun getPositionOf(view: View): Int? {
        val recycler = recyclerView
        val holder = recycler.getChildViewHolder(view) as ThumbnailViewHolder
        val layoutPosition = holder.layoutPosition
        // The position is checked against the view model's item count, so a holder at -1, or one
        // left over after the items shrank, gives null.
        if (layoutPosition >= 0 && layoutPosition < activity.viewModel.items.size) {
            return layoutPosition
        } else {
            return null
        }
    }

    /**
     * true rebinds every current row in place; false tells RecyclerView the whole data set may
     * have changed, which also covers a changed item count.
     */
    fun refresh(setImages: Boolean) {
        if (setImages) {
            notifyItemRangeChanged(0, itemCount)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return activity.viewModel.items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_thumbnail, parent, false)
        // Each row gets its own click dispatcher, long-click listener and touch forwarder, all
        // pointing back at this adapter.
        val clickListener = ClickDispatcher(this, 6)
        item.setOnClickListener(clickListener)
        item.setOnLongClickListener(MultiLongClickListener(this, 3))
        item.setOnTouchListener(TouchForwarder(this, 1))
        val holder = ThumbnailViewHolder(item)
        holder.thumbImage.setOnInvalidated(invalidateObserver)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ThumbnailViewHolder
        val isLast = (position == itemCount - 1)
        val frame = activity.viewModel.getItem(position)
        val height = activity.resources.getDimensionPixelSize(R.dimen.thumbs_height)
        val thumb = holder.thumbBackground
        (thumb.layoutParams as LinearLayout.LayoutParams).apply {
            // The width comes straight from the frame's layer value in pixels, and the height from
            // the thumbs_height dimension.
            width = frame.layer
            this.height = height
        }
        // The first thumbnail has no start resizer and the last one no end resizer
        if (showResizers) {
            // For three rows, row 0 draws only the end handle, row 1 draws both and row 2 draws
            // only the start handle; a single row takes the position 0 branch and draws only its
            // end handle.
            if (position == 0) {
                thumb.drawStartResizer = false
                thumb.drawEndResizer = true
            } else if (isLast) {
                thumb.drawStartResizer = true
                thumb.drawEndResizer = false
            } else {
                thumb.drawStartResizer = true
                thumb.drawEndResizer = true
            }
        } else {
            thumb.drawStartResizer = false
            thumb.drawEndResizer = false
        }
        if (frame.dirty) {
            thumb.setBackgroundColor(activity.viewModel.selectedColor)
        } else {
            // This is opaque dark grey in ARGB; toInt is needed because 0xFF333333 is a Long
            // literal beyond the Int range.
            thumb.setBackgroundColor(0xFF333333.toInt())
        }
        val path = frame.path
        Glide.with(fragment)
            .load(path)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.thumbImage)
    }

}
