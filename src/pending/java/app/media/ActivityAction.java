package app.media;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.dn;
import com.pellania.melrarel.MainActivity;

import ads.AdEventListener;
import ads.LoadFailure;
import logging.AdLogger;
import rewarded.NativeAdHolder;

/**
 * Behaviour depends on kind. Kind 0 drops a reward ad that failed to show. Other kinds reload on
 * failure, and kind 1 also reloads when shown.
 */
public final class ActivityAction extends AdEventListener {
    public final int kind;
    public final MainActivity activity;

    public ActivityAction(MainActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToShow(LoadFailure l2) {
        int i2 = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0:
            {
                // A RemoteException is only logged; the ad and the loading flag are cleared either
                // way.
                NativeAdHolder adHolder = mainActivity.rewardAd;
                if (adHolder != null) {
                    dn adWrapper = (dn) adHolder;

                    try {

                        adWrapper.a.n0();
                    } catch (RemoteException e) {
                        AdLogger.logError("", e);
                    }
                }
                mainActivity.rewardAd = null;
                mainActivity.isNativeAdLoading = false;
            }
            break;
            default:
                // Any kind other than 0 requests a new ad after a failure.
                mainActivity.loadNativeAdIfDue();
                break;
        }
    }

    @Override
    public final void onAdShowed() {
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
