/*
 * Lists videos as cards with a title, size, subtitle, folder name and a thumbnail from the content
 * URI, using the same multi-select scheme as the projects list. Each MediaItem2 carries its own
 * checked flag, and selectedCount tracks how many are checked; toggleSelection and clearSelection
 * update both and trigger a rebind. One click dispatcher is shared by every card and more button,
 * and getPositionOf maps a card view back to its position.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.fragments.MyVideosFragment
import com.pellania.melrarel.R
import ui.click.ClickDispatcher
import app.media.MediaItem2

class MyVideosAdapter(
    val fragment: MyVideosFragment,
    val recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var onItemClick: ((Int) -> Unit)? = null
    @JvmField
    var onItemLongClick: ((Int) -> Unit)? = null
    @JvmField
    var onDelete: ((View, Int) -> Unit)? = null

    @JvmField
    val differ = AsyncListDiffer(this, ItemDiffCallback(4))
    val clickListener = ClickDispatcher(this, 5)
    @JvmField
    var selectionMode = false
    @JvmField
    var selectedCount = 0

    @Suppress("UNCHECKED_CAST")
    fun getCurrentList(): List<MediaItem2> = differ.currentList as List<MediaItem2>

    /**
     * Returns null for a holder without a valid position or one beyond the current list, for
     * example -1 while the row is being removed.
     */
    fun getPositionOf(view: View): Int? {
        val recycler = recyclerView
        val holder = recycler.getChildViewHolder(view) as MediaViewHolder
        val layoutPosition = holder.layoutPosition
        if (layoutPosition >= 0 && layoutPosition < differ.currentList.size) {
            return layoutPosition
        } else {
            return null
        }
    }

    /**
     * There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): MediaItem2 {
        return getCurrentList()[position]
    }

    fun toggleSelection(longClick: View) {
        val position = getPositionOf(longClick) ?: return
        val item = getItem(position)
        // Example: with one item checked, checking another makes selectedCount 2.
        // notifyItemChanged is needed because only the item's flag changed, not the list held by
        // the differ.
        if (item.checked) {
            item.checked = false
            selectedCount--
        } else {
            selectedCount++
            item.checked = true
        }
        notifyItemChanged(position)
        val checked = selectedCount
        // The long-click callback receives the new count of checked items, not a position.
        onItemLongClick?.invoke(checked)
    }

    /**
     * selectionMode stays as it is; only the flags and the count are reset before all rows rebind.
     */
    fun clearSelection() {
        getCurrentList().forEach { it.checked = false }
        selectedCount = 0
        notifyItemRangeChanged(0, getCurrentList().size)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_my_videos, parent, false)
        val holder = MediaViewHolder(item)
        item.findViewById<ImageButton>(R.id.show_more)!!.setOnClickListener(clickListener)
        item.findViewById<CardView>(R.id.root)!!.apply {
            setOnClickListener(clickListener)
            setOnLongClickListener(MultiLongClickListener(this@MyVideosAdapter, 2))
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MediaViewHolder
        try {
            val item: MediaItem2 = getCurrentList()[position]
            holder.title.text = item.title
            holder.size.text = item.sizeLabel
            holder.duration.text = item.subtitle
            holder.album.text = item.folderName
            val selectionMode = selectionMode
            val checked = item.checked
            val menuButton = holder.showMore
            val imageView = holder.thumbnail
            val checkedCircle = holder.checkedCircle
            val uncheckedCircle = holder.uncheckedCircle
            // Selection mode dims the thumbnail to 30% opacity and passes the more button to the
            // same helper as the circle not in use; the checked flag decides which circle goes to
            // which helper.
            if (selectionMode) {
                q1_2.x(menuButton)
                if (checked) {
                    q1_2.N(checkedCircle)
                    q1_2.x(uncheckedCircle)
                } else {
                    q1_2.N(uncheckedCircle)
                    q1_2.x(checkedCircle)
                }
                imageView.alpha = 0.3f
            } else {
                q1_2.N(menuButton)
                q1_2.x(uncheckedCircle)
                q1_2.x(checkedCircle)
                imageView.alpha = 1f
            }
            // The error drawable appears only when loading the URI fails; there is no placeholder
            // while it loads.
            Glide.with(fragment)
                .load(item.getContentUri())
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.ic_play_circle_outline_24dp)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
