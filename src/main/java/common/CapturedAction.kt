package common

import adapters.FontAdapter
import app.media.ThumbnailFrame
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.MainActivity

/**
 * Choice callbacks of the editor's pickers, by kind: 4 a font of the fonts list was tapped (captured is the
 * FontAdapter, target the MainFragment); 5 a scale type was chosen for a thumbnail (captured is the MainFragment,
 * target the thumbnail).
 */
class CapturedAction(private val captured: Any, private val kind: Int, private val target: Any?) : (Int) -> Unit {
    override fun invoke(value: Int) {
        if (kind == 4) {
            val adapter = captured as FontAdapter
            val fragment = target as MainFragment
            fragment.mainActivity().vm.setSubtitleFont(adapter.items[value].name)
            adapter.lastSelectedPosition = adapter.selectedPosition
            adapter.selectedPosition = value
            adapter.notifyItemChanged(adapter.lastSelectedPosition)
            adapter.notifyItemChanged(value)
            MainActivity.hasProject = true
            fragment.player.setScreenPlaying(true)
        } else {
            val fragment = captured as MainFragment
            (target as ThumbnailFrame).mode = value
            MainActivity.hasProject = true
            fragment.player.setScreenPlaying(true)
        }
    }
}
