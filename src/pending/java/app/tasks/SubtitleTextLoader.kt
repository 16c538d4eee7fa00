package app.tasks

import android.widget.EditText
import com.pellania.fragments.AddSubtitleFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun loadSubtitleText(fragment: AddSubtitleFragment) {
    val text = Ref.ObjectRef<String?>()
    withContext(Dispatchers.IO, SubtitleLoadTask(fragment, text))
    // A null result leaves the text already in the field untouched.
    if (text.element != null) { val str = text.element as String
    (fragment.binding!!.e as EditText).setText(str) }
}
