package ads

import com.pellania.melrarel.MainActivity

/**
 * Loads the rewarded ad offered in the export dialog (watching it removes the watermark instead of spending
 * coins). No ad network is linked into this build, so a load reports that no ad is ready.
 */
class RewardedAdHelper(private val activity: MainActivity) {
    var ready = false

    fun load(callback: (Boolean) -> Unit) {
        activity.isPlaying = true
        ready = false
        callback(ready)
    }
}
