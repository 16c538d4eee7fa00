/*
 * Full-screen ad callback that, on dismissal, clears the activity's nativeAd and records the
 * dismissal time. Failure and show events are ignored.
 */
package app.media;

import android.content.SharedPreferences;

import com.pellania.melrarel.MainActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import checks.Preconditions;
import android.preference.PreferenceManager;

public final class LastTimeSaver extends FullScreenContentCallback {
    public final MainActivity activity;

    public LastTimeSaver(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        MainActivity mainActivity = this.activity;
        mainActivity.nativeAd = null;
        long timeMillis = System.currentTimeMillis();

        Preconditions.checkNotNullParameter(mainActivity, "<this>");

        // The time is stored as epoch milliseconds under key_ltr in the default shared
        // preferences. apply() updates memory at once and writes to disk in the background.
        SharedPreferences.Editor editor_ = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
        editor_.putLong("key_ltr", timeMillis);
        editor_.apply();

    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError p0) {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }
}
