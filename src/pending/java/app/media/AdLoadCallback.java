package app.media;

import com.google.android.gms.internal.ads.m21;
import com.pellania.melrarel.MainActivity;

import ads.LoadFailure;
import interstitial.InterstitialAdHolder;

/**
 * Load callback that stores the loaded interstitial ad in MainActivity.
 */
public final class AdLoadCallback extends m21 {
    public final MainActivity activity;

    public AdLoadCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void y(LoadFailure error) {
        // On failure the stored ad is cleared; both outcomes then run onAdDismissed.
        MainActivity activity = this.activity;
        activity.interstitialAd = null;
        MainActivity.onAdDismissed(activity);
    }

    @Override
    public final void z(Object p1) {
        // The stored ad replaces any previous one.
        InterstitialAdHolder ad = (InterstitialAdHolder) p1;
        MainActivity activity = this.activity;
        activity.interstitialAd = ad;
        MainActivity.onAdDismissed(activity);
    }
}
