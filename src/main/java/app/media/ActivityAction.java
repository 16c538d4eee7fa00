/*
 * Full-screen ad callback with two uses chosen by kind, acting on the MainActivity it holds. With
 * kind 0, a failure to show destroys and clears the activity's rewardAd and resets
 * isNativeAdLoading. Any other kind calls loadNativeAdIfDue on failure. Kind 1 also calls it once
 * the ad has shown.
 */
package app.media;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pellania.melrarel.MainActivity;


public final class ActivityAction extends FullScreenContentCallback {
    public final int kind;
    public final MainActivity activity;

    public ActivityAction(MainActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError l2) {
        int i2 = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0:
            {
                NativeAd adHolder = mainActivity.rewardAd;
                if (adHolder != null) {
                    NativeAd adWrapper = adHolder;

                    // A RuntimeException from destroy() is logged and swallowed, so the two fields
                    // below are still reset.
                    try {

                        adWrapper.destroy();
                    } catch (RuntimeException e) {
                        Log.e("", "", e);
                    }
                }
                // These are reset even when rewardAd was already null.
                mainActivity.rewardAd = null;
                mainActivity.isNativeAdLoading = false;
            }
            break;
            default:
                mainActivity.loadNativeAdIfDue();
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        int i2 = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 1:
                mainActivity.loadNativeAdIfDue();
                break;
            default:
                break;
        }
    }
}
