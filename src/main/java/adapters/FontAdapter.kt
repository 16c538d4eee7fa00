/*
 * Lists font previews, which are images stored as files under a typefaces folder, followed by one
 * row for adding a custom font. The last position always gets view type 1 and its own layout,
 * while the other rows are bound from items with the selected row highlighted. Each row gets its
 * own click listener built in onCreateViewHolder. Callers read and change the selection and
 * callbacks through the fields or through their aliases.
 */
package adapters

import android.graphics.Color
import android.os.Build
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.R

import java.io.File

class FontAdapter(@JvmField val fragment: MainFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater = fragment.mainActivity().layoutInflater
    val extension = "webp"
    /**
     * The folder is created here if it is absent, so the preview lookups in binding can build
     * paths inside it directly.
     */
    val fontsDir = fragment.mainActivity().filesDir.let { file ->
        File(file, "typefaces").also { if (!it.exists()) it.mkdir() }
    }
    /**
     * The two-argument getColor exists only from API 23, so older devices use the one-argument
     * form.
     */
    val clickBackground =
        if (Build.VERSION.SDK_INT >= 23) fragment.mainActivity().resources.getColor(R.color.dialogBgSuperLight, null)
        else fragment.mainActivity().resources.getColor(R.color.dialogBgSuperLight)

    @JvmField
    var onFontSelected: ((Int) -> Unit)? = null
    @JvmField
    var onAddFont: (() -> Unit)? = null
    @JvmField
    var onDeleteFont: ((FontItem, Int) -> Unit)? = null

    @JvmField
    var items: List<FontItem> = emptyList()
    @JvmField
    var selectedPosition = -1

    @JvmField
    var lastSelectedPosition = -1

    // The editor's names for the selection and the three callbacks.
    var selectedPos get() = selectedPosition; set(value) { selectedPosition = value }
    var previousPos get() = lastSelectedPosition; set(value) { lastSelectedPosition = value }
    var clickListener get() = onFontSelected; set(value) { onFontSelected = value }
    var longClickListener get() = onAddFont; set(value) { onAddFont = value }
    /**
     * The cast is unchecked, so the setter accepts any two-argument function and stores it as the
     * delete callback.
     */
    @Suppress("UNCHECKED_CAST")
    var deleteListener: Function2<*, *, *>? get() = onDeleteFont; set(value) { onDeleteFont = value as ((FontItem, Int) -> Unit)? }

    // The first list set gets an extra trailing item for adding a custom font
    fun setItems(value: List<FontItem>) {
        // Example: a first call with three fonts stores four items, the fourth being the empty
        // custom entry; once items is non-empty, a later call stores its list exactly as given.
        items = if (items.isNotEmpty()) {
            value
        } else {
            val newList = ArrayList(value)
            newList.add(FontItem("", true))
            newList
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With four items, position 3 is type 1 and positions 0 to 2 are type 0.
        return if (position == itemCount - 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout: ConstraintLayout
        if (viewType == 0) {
            layout = inflater.inflate(R.layout.item_font, parent, false) as ConstraintLayout
        } else {
            layout = inflater.inflate(R.layout.item_font_custom, parent, false) as ConstraintLayout
        }
        val holder = FontViewHolder(viewType, layout)
        layout.setOnClickListener(OptionClickListener(viewType, this, holder))
        // Only type 0 rows get a delete listener.
        if (viewType == 0) {
            holder.deleteButton.setOnClickListener(ExportActionListener(this, 1, holder))
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 1 rows keep their inflated layout and are not bound here.
        if (holder.itemViewType == 0) {
            // The preview name drops everything from the first dot, so "Serif.ttf" loads
            // "Serif.webp" from fontsDir; a name with no dot is used whole.
            val fontName = items[position].name.substringBefore(".")
            val fileWithExt = File(fontsDir, "${fontName}.${extension}")
            val holder2 = holder as FontViewHolder
            Glide.with(fragment)
                .load(fileWithExt)
                .signature(ObjectKey(fileWithExt))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder2.fontId)
            if (selectedPosition == position) {
                holder2.selectedBackground.setBackgroundColor(clickBackground)
            } else {
                holder2.selectedBackground.setBackgroundColor(Color.TRANSPARENT)
            }
            // Delete controls are shown only for a custom font whose row is not the selected one,
            // and both the button and its background get the same flag.
            val visibility = items[position].custom && position != selectedPosition
            q1_2.V(holder2.deleteButton, visibility)
            q1_2.V(holder2.deleteBackground, visibility)
        }
    }

}
