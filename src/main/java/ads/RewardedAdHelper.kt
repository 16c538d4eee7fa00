package ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R

/**
 * Loads a rewarded ad through the ads SDK when the editor starts, as the coins screen loads its earn-a-coin ad;
 * the callback is told whether it loaded.
 */
class RewardedAdHelper(private val activity: MainActivity) {
    var ready = false

    fun load(callback: (Boolean) -> Unit) {
        activity.isPlaying = true
        ready = false
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_video), AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(loaded: RewardedAd) {
                    ready = true
                    callback(true)
                }

                override fun onAdFailedToLoad(error: LoadAdError) = callback(false)
            })
    }
}
