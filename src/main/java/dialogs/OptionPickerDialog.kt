package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Lists options given as triples in [options] (id, string resource, drawable resource); the option whose id is
 * [selectedId] is checked. The id of the option picked goes to [listener].
 */
class OptionPickerDialog : DialogFragment() {
    val options = IntArray(6)
    var selectedId = 0
    var listener: ((Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val count = options.size / 3
        val titles = Array<CharSequence>(count) { getString(options[it * 3 + 1]) }
        val checked = (0 until count).firstOrNull { options[it * 3] == selectedId } ?: -1
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(titles, checked) { dialog, which ->
                dialog.dismiss()
                listener?.invoke(options[which * 3])
            }
            .create()
    }
}
