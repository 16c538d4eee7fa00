package app.tasks

import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * First resume with a saved session: the session is read back into the view model (RestoreStateTask, off the
 * main thread), the editor shows it, and then a file shared with the app is opened as usual.
 */
suspend fun setupMainFragment(fragment: MainFragment) {
    val activity = fragment.mainActivity()
    MainActivity.showPleaseWaitDefault(activity)
    val restored = withContext(Dispatchers.IO) { RestoreStateTask(fragment, null).invoke(this, null) }
    activity.hidePleaseWait()
    if (restored == true && fragment.binding != null) {
        activity.updateBitmaps()
        if (activity.vm.videoFile != null) fragment.setupThumbnails()
        fragment.updateSubtitlesView()
        if (activity.vm.soundTrack != null) fragment.updateDurationLabel(false)
        fragment.updateQuickMenuState()
        fragment.updateMenuVisibility()
        fragment.updateNavigationMenu()
        // The picture at the playhead is loaded, as in the first build of the screen.
        if (activity.vm.thumbnails.isNotEmpty()) fragment.seekToPlayhead()
        // The preview and its player bar, as the first build of the screen shows them with a song.
        if (activity.vm.soundTrack != null) q1_2.N(fragment.binding!!.previewCont)
        fragment.updateSoundTrack()
    }
    MainFragment.openPendingIntent(fragment)
}

/** The coroutine body MainFragmentAction launches by this name: runs [setupMainFragment]. */
class MainFragmentSetupCoroutine(private val fragment: MainFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = setupMainFragment(fragment)
}
