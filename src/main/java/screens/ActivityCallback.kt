package screens

import com.pellania.melrarel.MainActivity

/** Told by RewardedAdHelper whether a rewarded ad loaded (kind 1: the ad that removes the watermark of the video). */
class ActivityCallback(private val activity: MainActivity, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) {
        activity.isPlaying = false
    }
}
