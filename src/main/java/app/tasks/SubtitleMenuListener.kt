package app.tasks

import com.pellania.fragments.MainFragment
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R

/**
 * The choice made in the menu of one subtitle (SubtitleMenuDialog, kind 1): remove it, remove them all, or show /
 * hide the handles that resize it on the subtitles timeline. [index] is the subtitle's place in the list.
 */
class SubtitleMenuListener(private val fragment: MainFragment, private val index: Int, private val kind: Int) : (Int) -> Unit {
    override fun invoke(id: Int) {
        val vm = fragment.mainActivity().vm
        val subtitlesView = fragment.getMainPanel().subtitlesView
        when (id) {
            R.id.remove_subtitle -> if (index < vm.subtitles.size) {
                if (vm.subtitles.removeAt(index) === vm.activeSubtitle) vm.activeSubtitle = null
            }
            R.id.remove_all_subtitles -> {
                vm.subtitles.clear()
                vm.activeSubtitle = null
                vm.currSubIndex = 0
            }
            R.id.resize_subtitle -> {
                subtitlesView.drawResizeMarkers = true
                subtitlesView.selectedIndex = index
            }
            R.id.hide_resize_subtitle -> subtitlesView.drawResizeMarkers = false
        }
        if (id == R.id.remove_subtitle || id == R.id.remove_all_subtitles) {
            MainActivity.hasProject = true
            fragment.updateSubtitlesView()
            fragment.updateQuickMenuState()
        }
        subtitlesView.invalidate()
    }
}
