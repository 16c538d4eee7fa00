/*
 * Receives the result of a rewarded-ad load and records it on the main activity. On success it
 * stores the ad and attaches a LastTimeSaver as its full-screen callback. On failure it clears the
 * stored ad. In both cases isPlaying is cleared. If the coins screen is showing, its wait
 * indicator is hidden. Only when that screen asked for an ad does it show the ad or report that
 * none is available, and then it clears its request flag.
 */
package app.media;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.tasks.BaseFragment;
import checks.Preconditions;

public final class RewardedAdListener extends RewardedAdLoadCallback {
    public final MainActivity activity;

    public RewardedAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        MainActivity mainActivity = this.activity;
        MyCoinsFragment fragment = null;
        // Any ad stored by an earlier load is dropped on failure as well.
        mainActivity.nativeAd = null;
        mainActivity.isPlaying = false;
        BaseFragment currentFragment = mainActivity.currentFragment;
        // instanceof is false for null, so with no current fragment only the activity fields
        // change.
        if (currentFragment instanceof MyCoinsFragment) {
            fragment = (MyCoinsFragment) currentFragment;
        }
        if (fragment != null) {
            fragment.getMainActivity().hidePleaseWait();
            if (fragment.adRequested) {
                MainActivity hostActivity = fragment.getMainActivity();
                String string = fragment.getString(R.string.no_ads_available);
                Preconditions.checkNotNullExpressionValue(string, "getString(R.string.no_ads_available)");
                hostActivity.showSorryMessage(string);
                // Clearing the flag means one request produces at most one message.
                fragment.adRequested = false;
            }
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd ad) {
        RewardedAd rewardedAd = (RewardedAd) ad;
        Preconditions.checkNotNullParameter(rewardedAd, "rewardedAd");
        MainActivity mainActivity = this.activity;
        mainActivity.nativeAd = rewardedAd;
        mainActivity.isPlaying = false;
        LastTimeSaver lastTimeSaver = new LastTimeSaver(mainActivity);
        // The callback is attached before the fragment below can show the ad.
        rewardedAd.setFullScreenContentCallback(lastTimeSaver);
        BaseFragment currentFragment = mainActivity.currentFragment;
        MyCoinsFragment fragment = null;
        if (currentFragment instanceof MyCoinsFragment) {
            fragment = (MyCoinsFragment) currentFragment;
        }
        if (fragment != null) {
            fragment.getMainActivity().hidePleaseWait();
            if (fragment.adRequested) {
                fragment.showRewardedAd();
                fragment.adRequested = false;
            }
        }
    }
}
