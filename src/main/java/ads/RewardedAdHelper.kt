package ads

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R

/**
 * Loads the rewarded ad offered in the export dialog (watching it removes the watermark instead of spending
 * coins) through the ads SDK, as the coins screen loads its earn-a-coin ad; the callback is told whether it
 * loaded.
 */
class RewardedAdHelper(private val activity: MainActivity) {
    var ready = false
    /** The ad was watched to its reward: this export is made without the watermark, for no coin. */
    var rewarded = false
    private var ad: RewardedAd? = null

    fun load(callback: (Boolean) -> Unit) {
        activity.isPlaying = true
        ready = false
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_video), AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(loaded: RewardedAd) {
                    ad = loaded
                    ready = true
                    callback(true)
                }

                override fun onAdFailedToLoad(error: LoadAdError) = callback(false)
            })
    }

    /** Shows the loaded ad (once); its reward sets rewarded, then runs onReward. */
    fun show(onReward: () -> Unit) {
        ready = false
        ad?.show(activity) {
            rewarded = true
            onReward()
        }
    }
}
