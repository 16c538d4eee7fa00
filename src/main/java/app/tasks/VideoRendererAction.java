/*
 * Holds two VideoRendererFragment actions in one Function0, selected by the index given at
 * construction, with invoke always delegating to runCase. Index 0 stops a render that is in
 * progress and shows a wait dialog. Any other index closes the wait dialog, marks the move as
 * backward, starts an upload if no video was created, and then either shows an interstitial ad or
 * navigates to My videos. The ad choice depends on the activity's lastEventTime and the two ad
 * objects it holds.
 */
package app.tasks;

import com.pellania.melrarel.R;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.pellania.fragments.VideoRendererFragment;
import com.pellania.melrarel.JNI;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.VideoRendererWorker;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoRendererAction extends Lambda implements Function0 {
    public final int $case;
    public final VideoRendererFragment fragment;

    public VideoRendererAction(VideoRendererFragment videoRendererFragment, int index) {
        super(0);
        this.$case = index;
        this.fragment = videoRendererFragment;
    }

    public final void runCase() {
        // adShown starts true and is set to false only when neither ad is shown; it decides
        // whether to navigate below.
        boolean adShown = true;
        VideoRendererFragment videoRendererFragment = this.fragment;
        switch (this.$case) {
            case 0:
                boolean wasCancelled = VideoRendererWorker.cancelled;
                // The cancel flag is set before the native stop is requested, and busy is cleared
                // only after it.
                VideoRendererWorker.cancelled = true;
                JNI.companion.stopIt(true);
                VideoRendererWorker.busy = false;
                com.google.android.gms.internal.play_billing.q1_2.L(3, videoRendererFragment.getHostActivity(), "rs");
                videoRendererFragment.getHostActivity().rememberedSize = 3;
                MainActivity.showPleaseWaitDefault(videoRendererFragment.getHostActivity(), null, null, 3);
                break;
            default:
                videoRendererFragment.getHostActivity().hidePleaseWait();
                videoRendererFragment.isBackNavigation = true;
                // The value 3 goes to the helper and to rememberedSize, as in the cancel branch.
                com.google.android.gms.internal.play_billing.q1_2.L(3, videoRendererFragment.getHostActivity(), "rs");
                videoRendererFragment.getHostActivity().rememberedSize = 3;
                // The upload starts only when hasCreatedVideo is false.
                if (!videoRendererFragment.hasCreatedVideo) {
                    videoRendererFragment.startUpload();
                }
                MainActivity activity = videoRendererFragment.getHostActivity();
                // Elapsed minutes since lastEventTime. For example, 150000 ms gives 2.5 minutes
                // and allows an ad, but exactly 120000 ms gives 2.0, which fails the strict
                // comparison.
                float seconds = ((float) (System.currentTimeMillis() - activity.lastEventTime)) / 1000.0f;
                float minutes = seconds / 60.0f;
                MaxInterstitialAd maxInterstitialAd = activity.maxInterstitial;
                // The MaxInterstitialAd takes priority when it is ready. This path does not reset
                // lastEventTime.
                if (maxInterstitialAd != null && maxInterstitialAd.isReady() && minutes > 2.0f) {
                    MaxInterstitialAd maxInterstitialAd2 = activity.maxInterstitial;
                    Intrinsics.checkNotNull(maxInterstitialAd2);
                    maxInterstitialAd2.showAd();
                    activity.lastInterstitialTime = 0L;
                } else {
                    InterstitialAd interstitialAdHolder = activity.interstitialAd;
                    // The InterstitialAd is the fallback. It is used once and then nulled, and
                    // lastEventTime is reset so the two-minute gap starts again.
                    if (interstitialAdHolder != null && minutes > 2.0f) {
                        interstitialAdHolder.show(activity);
                        activity.interstitialAd = null;
                        activity.lastEventTime = System.currentTimeMillis();
                        activity.lastInterstitialTime = 0L;
                    } else {
                        // lastInterstitialTime is zeroed only when no InterstitialAd is loaded; if
                        // one exists but it is too soon, the value is kept.
                        if (interstitialAdHolder == null) {
                            activity.lastInterstitialTime = 0L;
                        }
                        adShown = false;
                    }
                }
                if (!adShown) {
                    // Without an ad, "continue" leads to My videos (after an ad, onResume goes back).
                    videoRendererFragment.onPageSelected(R.id.destination_my_videos);
                    break;
                }
                break;
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.$case) {
            case 0:
                runCase();
                return unit;
            default:
                runCase();
                return unit;
        }
    }
}
