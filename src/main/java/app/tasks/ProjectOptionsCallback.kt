package app.tasks

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.fragments.MyProjectsFragment
import com.pellania.melrarel.R

/**
 * The "more" button of a project row (MyProjectsAdapter.onDelete), as VideoOptionsPopup is for videos:
 * the row position is kept in the view model and a popup offers rename and delete, whose clicks go to
 * MyProjectsFragment.onMenuItemClick.
 */
class ProjectOptionsCallback(private val fragment: MyProjectsFragment) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        // The position is stored before the menu opens, because the fragment reads it on the click.
        fragment.viewModel.position = position
        val popup = PopupMenu(fragment.mainActivity(), view)
        popup.menuInflater.inflate(R.menu.menu_projects_options, popup.menu)
        popup.setOnMenuItemClickListener(fragment)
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
}
