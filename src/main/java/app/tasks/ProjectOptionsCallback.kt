package app.tasks

import android.view.View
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
        showWithIcons(popup)
    }
}
