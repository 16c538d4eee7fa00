package screens

import android.view.View
import com.pellania.fragments.MainFragment

/** The colour button of the ruler: the outline ruler (mode 1) picks the outline colour, the background ruler (mode 4) the highlight colour. */
class RulerColorClickListener(private val rulerMode: Int, private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showColorPicker(if (rulerMode == 1) 2 else 1)
    }
}
