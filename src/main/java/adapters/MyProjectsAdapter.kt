/*
 * Shows saved projects as cards with a title, size, date and a thumbnail file, and supports a
 * multi-select mode. The list comes from an AsyncListDiffer. Selection is kept on the project
 * entities themselves, while selectedCount tracks how many are marked, so toggleSelection and
 * clearSelection keep the two in step and ask RecyclerView to rebind. Binding reads selectionMode
 * to switch between the normal row with its more button and the selection row with check circles
 * and a dimmed thumbnail.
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
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.fragments.MyProjectsFragment
import com.pellania.melrarel.R
import data.ProjectEntity
import ui.click.ClickDispatcher

import java.io.File

class MyProjectsAdapter(val fragment: MyProjectsFragment, val recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This factory is passed to every thumbnail transition; with cross-fade enabled, Glide fades
     * the placeholder out while the image fades in.
     */
    val thumbnailCache = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
    val activity = fragment.mainActivity()
    /**
     * The trailing slash lets binding build a path by plain concatenation: ".../thumbnails"
     * becomes ".../thumbnails/", then a name such as "p1.png" is appended.
     */
    var thumbsDir = activity.filesDir.let { File(it, "thumbnails").also { dir -> dir.mkdirs() }.absolutePath }.let {
        if (it.endsWith("/")) it else "$it/"
    }

    @JvmField
    val differ = AsyncListDiffer(this, ItemDiffCallback(3))
    val clickListener = ClickDispatcher(this, 4)
    var onItemClick: ((Int) -> Unit)? = null
    var onSelectionChanged: ((Int) -> Unit)? = null
    var onDelete: ((View, Int) -> Unit)? = null
    @JvmField
    var selectionMode = false
    @JvmField
    var selectedCount = 0

    @Suppress("UNCHECKED_CAST")
    fun getCurrentList(): List<ProjectEntity> = differ.currentList as List<ProjectEntity>

    /**
     * Returns null when the holder has no valid layout position or its position lies past the
     * current list, for example -1 while the row is being removed.
     */
    fun getPositionOf(view: View): Int? {
        val recycler = recyclerView
        val holder = recycler.getChildViewHolder(view) as ListItemViewHolder
        val layoutPosition = holder.layoutPosition
        if (layoutPosition >= 0 && layoutPosition < getCurrentList().size) {
            return layoutPosition
        } else {
            return null
        }
    }

    fun toggleSelection(longClick: View) {
        // A view without a valid position is ignored, so the count stays unchanged.
        val position = getPositionOf(longClick) ?: return
        val item = getCurrentList()[position]
        // The flag is changed on the entity in place and no new list reaches the differ, so
        // notifyItemChanged is what redraws the row. Example: with two marked, marking one more
        // sets the count to 3 and passes 3 to onSelectionChanged.
        if (item.selected) {
            item.selected = false
            selectedCount--
        } else {
            selectedCount++
            item.selected = true
        }
        notifyItemChanged(position)
        onSelectionChanged?.invoke(selectedCount)
    }

    /**
     * This does not change selectionMode; it only unmarks every project, zeroes the count and
     * rebinds all rows.
     */
    fun clearSelection() {
        getCurrentList().forEach { it.selected = false }
        selectedCount = 0
        notifyItemRangeChanged(0, getCurrentList().size)
    }

    override fun getItemCount(): Int {
        return getCurrentList().size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_my_projects, parent, false)
        item.findViewById<ImageButton>(R.id.show_more)!!.setOnClickListener(clickListener)
        item.findViewById<CardView>(R.id.root)!!.apply {
            setOnClickListener(clickListener)
            setOnLongClickListener(MultiLongClickListener(this@MyProjectsAdapter, 1))
        }
        return ListItemViewHolder(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ListItemViewHolder
        try {
            val item = getCurrentList()[position]
            holder.title.text = item.title
            holder.size.text = item.size
            // item.date is read as milliseconds since the epoch and shown in the user's short date
            // format.
            val date = java.util.Date(item.date)
            holder.date.text = android.text.format.DateFormat.getDateFormat(activity).format(date)
            val selectionMode = selectionMode
            val selected = item.selected
            val menuButton = holder.showMore
            val imageView = holder.thumbnail
            val checkedCircle = holder.checkedCircle
            val uncheckedCircle = holder.uncheckedCircle
            // In selection mode the thumbnail drops to 30% opacity, and the item's selected flag
            // decides which circle goes to which helper; outside it, both circles go to the helper
            // that takes the more button in selection mode.
            if (selectionMode) {
                q1_2.x(menuButton)
                if (selected) {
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
            Glide.with(fragment)
                .load(thumbsDir + item.thumbnailName)
                .transition(DrawableTransitionOptions.withCrossFade(thumbnailCache))
                .placeholder(R.drawable.ic_projects_24dp)
                .into(imageView)
        } catch (e: Exception) {
            // Any failure while binding is printed and skipped, so the row can keep values from
            // the item it showed before.
            e.printStackTrace()
        }
    }

}
