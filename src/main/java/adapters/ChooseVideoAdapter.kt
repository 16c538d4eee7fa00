/*
 * Shows video items as cards with a title, size, subtitle, folder name and a thumbnail that Glide
 * loads from the item's content URI. The list lives in an AsyncListDiffer, so callers submit new
 * lists to differ, and both the item count and binding read its currentList. One click dispatcher
 * is shared by every card and its more button, and getPositionOf turns a row view back into its
 * adapter position.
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
import com.pellania.fragments.ChooseVideoFragment
import com.pellania.melrarel.R
import ui.click.ClickDispatcher
import app.media.MediaItem2

class ChooseVideoAdapter(
    val fragment: ChooseVideoFragment,
    val recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var onItemClick: ((Int) -> Unit)? = null
    @JvmField
    var onItemLongClick: ((Int) -> Unit)? = null

    @JvmField
    val differ = AsyncListDiffer(this, ItemDiffCallback(1))
    val clickListener = ClickDispatcher(this, 3)

    /**
     * Works only for a direct child of recyclerView, and the position is returned unchecked, so it
     * is -1 (RecyclerView.NO_POSITION) when the holder has no layout position yet.
     */
    fun getPositionOf(view: View): Int {
        val holder = recyclerView.getChildViewHolder(view) as VideoViewHolder
        return holder.layoutPosition
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_video, parent, false)
        item.findViewById<ImageButton>(R.id.video_show_more)!!.setOnClickListener(clickListener)
        item.findViewById<CardView>(R.id.row_play_video)!!.apply {
            setOnClickListener(clickListener)
            setOnLongClickListener(MultiLongClickListener(this@ChooseVideoAdapter, 0))
        }
        return VideoViewHolder(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VideoViewHolder
        try {
            // Any exception here, such as a failing cast, is only printed, and the recycled row
            // keeps whatever fields it showed before the failure.
            val item = differ.currentList[position] as MediaItem2
            holder.title.text = item.title
            holder.size.text = item.sizeLabel
            holder.duration.text = item.subtitle
            holder.album.text = item.folderName
            Glide.with(fragment)
                .load(item.getContentUri())
                .placeholder(R.drawable.ic_play_circle_outline_24dp)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbnail)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
