package app.tasks

import com.pellania.fragments.MainFragment
import kotlin.jvm.internal.Ref

suspend fun seekPlayerToFrame(fragment: MainFragment, result: Ref.LongRef) {
    // Throws if playerController is null.
    fragment.mainActivity().playerController!!
        .seekToFrame(result.element)
}
