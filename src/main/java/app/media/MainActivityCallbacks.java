/*
 * Routes four callbacks into MainActivity state: a permission result, a loaded native ad, an
 * earned reward and ad SDK start-up. Each one reads or writes fields of the single activity passed
 * to the constructor.
 */
package app.media;

import android.os.RemoteException;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.tasks.BaseFragment;
import app.tasks.MyCoinsCallback;
import checks.Preconditions;

public final class MainActivityCallbacks implements OnUserEarnedRewardListener, NativeAd.OnNativeAdLoadedListener,
        androidx.activity.result.ActivityResultCallback, AppLovinSdk.SdkInitializationListener {

    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object o) {
        // The launcher's result is a Boolean; only a grant is passed on, as onPermissionGranted(0)
        // on the current fragment, and a denial does nothing.
        Boolean granted = (Boolean) o;
        int padding = MainActivity.iconPaddingPx;
        MainActivity this$0 = activity;
        Preconditions.checkParameterNotNull(this$0, "this$0");
        Preconditions.checkExpressionNotNull(granted, "it");
        if (granted) {
            BaseFragment fragment = this$0.currentFragment;
            if(fragment != null) {
                fragment.onPermissionGranted(0);
            }
        }
    }

    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        int padding = MainActivity.iconPaddingPx;
        MainActivity this$0 = activity;
        Preconditions.checkParameterNotNull(this$0, "this$0");
        // The previous ad is destroyed before the new one replaces it, so only one native ad is
        // held at a time; the load time is recorded and the loading flag is cleared.
        NativeAd previousAd = this$0.rewardAd;
        if (previousAd != null) {
            NativeAd previous = previousAd;
            try {
                // Lets the RemoteException handler compile; the call itself declares no checked exception
                if (false) {
                    throw (RemoteException) null;
                }
                previous.destroy();
            } catch (RemoteException e) {
                Log.e("", "", e);
            }
        }
        this$0.rewardAd = ad;
        this$0.lastBannerTime = System.currentTimeMillis();
        this$0.isNativeAdLoading = false;
    }

    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        int padding = MainActivity.iconPaddingPx;
        MainActivity this$0 = activity;
        Preconditions.checkParameterNotNull(this$0, "this$0");
        BaseFragment current = this$0.currentFragment;
        MyCoinsFragment fragment = null;
        // Rewards count only while the coins screen is showing: a coin is added to the static
        // total, a wait dialog is shown, and the new total is saved with a MyCoinsCallback bound
        // to that fragment.
        if(current instanceof MyCoinsFragment) {
            fragment = (MyCoinsFragment)current;
        }
        if(fragment != null) {
            fragment.getMainActivity();
            MainActivity.coins++;
            MainActivity.showPleaseWaitDefault(fragment.getMainActivity(), null, null, 3);
            fragment.getMainActivity().saveCoins(MainActivity.coins, new MyCoinsCallback(fragment, 2));
        }
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        int padding = MainActivity.iconPaddingPx;
        MainActivity this$0 = activity;
        Preconditions.checkParameterNotNull(this$0, "this$0");
        Preconditions.checkParameterNotNull(appLovinSdkConfiguration, "<anonymous parameter 0>");
        // The interstitial is built only once the ad SDK reports it is ready, using the ad unit id
        // from resources, with an AdLoadListener bound to the activity.
        this$0.maxInterstitial = new MaxInterstitialAd(this$0.getString(R.string.applovin_interstitial), this$0);
        this$0.maxInterstitial.setListener(new AdLoadListener(this$0));
    }
}
