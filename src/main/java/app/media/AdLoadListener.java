/*
 * Reacts to AppLovin MAX ad loading on behalf of MainActivity. Both load outcomes clear the
 * activity's isAdLoading flag. A failed load asks the activity for another interstitial at once,
 * and a finished load hands off to MainActivity.onAdDismissed. Click, display and hide callbacks
 * do nothing.
 */
package app.media;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.pellania.melrarel.MainActivity;

public final class AdLoadListener
implements MaxAdListener {
    public final MainActivity activity;

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        MainActivity activity = this.activity;
        activity.isAdLoading = false;
        activity.loadInterstitialAd();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        MainActivity activity = this.activity;
        activity.isAdLoading = false;
        // A successful load takes the same static path as a dismissal.
        MainActivity.onAdDismissed(activity);
    }

    public AdLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
