package app.tasks

import app.melrarel.util.VideoFileHelper
import com.pellania.fragments.AddSubtitleFragment
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * IO step of [loadSubtitleText]: reads the lyrics text last accepted on the lyrics screen (saved as
 * currProj/lyrics.txt) into [text]; a missing file leaves it null.
 */
class SubtitleLoadTask(private val fragment: AddSubtitleFragment, private val text: Ref.ObjectRef<String?>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val lyricsFile = File(VideoFileHelper.getCurrProjDir(fragment.mainActivity()), "lyrics.txt")
        text.element = if (lyricsFile.exists()) VideoFileHelper.readFileText(lyricsFile) else null
    }
}
