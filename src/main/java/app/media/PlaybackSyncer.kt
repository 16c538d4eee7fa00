/*
 * Seeks the player to the activity's last requested position and repeats until its pending seek
 * matches, with isBusy set around each seek and an optional please-wait overlay.
 */
package app.media

import com.pellania.melrarel.MainActivity

suspend fun PlaybackSyncer(showPleaseWait: Boolean, activity: MainActivity, isPlaying: Boolean) {
    if (showPleaseWait) {
        MainActivity.showPleaseWaitDefault(activity)
    }
    // This value is captured first; the loop also stops when a seek leaves this same value
    // pending.
    val seekAfterPosition = activity.playerController!!.pendingSeekUs

    while (true) {
        val player = activity.playerController
        if (player == null || player.pendingSeekUs == activity.lastSeekPosition) {
            break
        }
        activity.isBusy = true
        player.seekAndRender(activity.lastSeekPosition, isPlaying)
        activity.isBusy = false

        val after = activity.playerController
        if (after != null && seekAfterPosition == after.pendingSeekUs) {
            break
        }
    }

    if (showPleaseWait) {
        activity.hidePleaseWait()
    }
}
