package app.tasks

import com.pellania.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateMainList(fragment: MainFragment, list: List<String>) {
    val activity = fragment.mainActivity()

    withContext(Dispatchers.IO, TypefacePreviewTask(activity, list))

    // The picker opens only after the IO task has finished.
    fragment.showFontPicker(list)
}
