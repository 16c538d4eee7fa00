/*
 * Interstitial load callback that stores the outcome in the activity's interstitialAd field and
 * then calls MainActivity.onAdDismissed with that activity.
 */
package app.media;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellania.melrarel.MainActivity;


public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public AdLoadCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        MainActivity activity = this.activity;
        // onAdDismissed runs after either outcome. It sees null here and the loaded ad after
        // onAdLoaded.
        activity.interstitialAd = null;
        MainActivity.onAdDismissed(activity);
    }

    @Override
    public final void onAdLoaded(InterstitialAd p1) {
        InterstitialAd ad = (InterstitialAd) p1;
        MainActivity activity = this.activity;
        activity.interstitialAd = ad;
        MainActivity.onAdDismissed(activity);
    }
}
