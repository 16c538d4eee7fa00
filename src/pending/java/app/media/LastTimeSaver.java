package app.media;

import android.content.SharedPreferences;

import com.pellania.melrarel.MainActivity;

import ads.ShowFailure;
import intrinsics.Preconditions;
import theme.ThemeUtils;

public final class LastTimeSaver extends ThemeUtils {
    public final MainActivity activity;

    public LastTimeSaver(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    /**
     * After a dismissal the ad is cleared and the current time is saved under "key_ltr". apply
     * writes asynchronously.
     */
    @Override
    public final void onAdDismissed() {
        MainActivity mainActivity = this.activity;
        mainActivity.nativeAd = null;
        long timeMillis = System.currentTimeMillis();

        Preconditions.checkNotNullParameter(mainActivity, "<this>");

        SharedPreferences.Editor editor_ = com.bumptech.glide.c_2.m(mainActivity).edit();
        editor_.putLong("key_ltr", timeMillis);
        editor_.apply();

    }

    @Override
    public final void onAdFailedToShowFull(ShowFailure p0) {
    }

    @Override
    public final void onAdShowed() {
    }
}
