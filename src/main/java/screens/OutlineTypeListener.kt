package screens

import android.widget.RadioGroup
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.R

/** The outline ruler's blurred / solid choice: keeps the outline width, sets the blur. */
class OutlineTypeListener(private val fragment: MainFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val width = fragment.mainActivity().vm.subtitleStyle.outlineWidth.toInt()
        fragment.setSubtitleStyle(width, checkedId == R.id.radio_blur)
    }
}
