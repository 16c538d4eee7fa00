package screens

import com.pellania.fragments.MainFragment
import com.pellania.melrarel.MainActivity

/**
 * Result of the colour picker opened by MainFragment.showColorPicker: colorType 0 text, 1 highlight, 2 outline,
 * any other the background of the pictures. The colour joins the recent colours and the preview is redrawn.
 */
class ColorPickedListener(private val fragment: MainFragment, private val colorType: Int, private val kind: Int) : (Int) -> Unit {
    override fun invoke(color: Int) {
        val vm = fragment.mainActivity().vm
        when (colorType) {
            0, 1 -> MainFragment.setSubtitleColor(fragment, color, colorType == 1)
            2 -> vm.subtitleStyle.outlineColor = color
            else -> vm.wildcardColor = color
        }
        val recent = fragment.mainActivity().colorHistory.getColors()
        recent.remove(color)
        recent.add(0, color)
        MainActivity.hasProject = true
        fragment.player.setScreenPlaying(true)
    }
}
