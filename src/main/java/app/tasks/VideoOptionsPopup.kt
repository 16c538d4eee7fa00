package app.tasks

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.fragments.MyVideosFragment
import com.pellania.melrarel.R

class VideoOptionsPopup(private val fragment: MyVideosFragment) : (View, Int) -> Unit {
    override fun invoke(view: View, contextPosition: Int) {
        // The position is stored before the menu opens, because the fragment handles the item
        // clicks and needs to know which entry they apply to.
        fragment.contextPosition = contextPosition
        val popup = PopupMenu(fragment.mainActivity(), view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_videos_options, popup.menu)
        popup.setOnMenuItemClickListener(fragment)
        showWithIcons(popup)
    }
}

/** Opens a row's options popup with its item icons shown (the projects' list does the same). */
fun showWithIcons(popup: PopupMenu) {
    try {
        // The private popup helper is reached by reflection to force the item icons to show
        val field = PopupMenu::class.java.getDeclaredField("mPopup")
        field.isAccessible = true
        (field.get(popup) as MenuPopupHelper).setForceShowIcon(true)
    } catch (e: Exception) {
        // If the reflection fails, the menu still opens, only without forced icons.
        e.printStackTrace()
    }
    popup.show()
}
