/*
 * Runs one of several app tasks on whatever thread executes it, picking the task by an integer
 * kind and casting the stored target and payload to the types that task expects. Tasks cover audio
 * readiness polling, Play Billing flows, video loading, coin callbacks, soundtrack waveform setup,
 * native task results and crediting purchased coins. Case 23 builds and posts a kind-22 instance,
 * so one task can chain into another through the same class. No state is shared between instances
 * beyond the static fields of the classes they touch.
 */
package compat;

import androidx.lifecycle.LifecycleOwnerKt;

import app.audio.playback.AudioPlayer;
import app.audio.playback.AudioSource;
import app.audio.playback.AudioTimeline;
import app.billing.BillingClientWrapper;
import auth.drive.CoinsListener;
import app.media.AdLoadListener;
import app.media.PlayerListener;
import app.media.PurchaseManager;
import app.media.PurchaseResultCallback;
import app.media.VideoLoader;
import app.soundtrack.SoundTrackAction;
import app.tasks.IntCallbackAdapter;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.JNI;
import com.pellania.melrarel.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Runnable that carries a target and a payload and runs the task selected by {@code kind}.
 * Kinds 17 and up are the app's; the library's kinds 0 to 16 are not kept here.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run; values other than 17 to 24 all reach the default branch, which
     * treats the runnable as a purchase credit.
     */
    public final int kind;
    /**
     * Target and payload are cast per kind inside run, so a pair that does not match the kind
     * fails with a ClassCastException when the task runs.
     */
    public final Object target;
    public final Object payload;

    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Runs the native task with the payload array as arguments and maps its integer result onto
     * the static progress listener, if one is set.
     */
    private void notifyResult() {
        JNI.Companion companion = JNI.Companion;
        JNI jni = (JNI) this.target;
        Object[] params = (Object[]) this.payload;
        int result;
        synchronized (JNI.lock) {
            // The call is made while holding JNI.lock, so concurrent native tasks run one at a
            // time, and each call gets its own copy of the arguments array.
            result = jni.runNativeTask(Arrays.copyOf(params, params.length));
        }
        PlayerListener listener = JNI.workProgressListener;
        if (listener != null) {
            // -1024 maps to onPause and -100 maps to onStop; any other result, for example 0, maps
            // to onPlay.
            switch (result) {
                case -1024 -> listener.onPause();
                case -100 -> listener.onStop();
                default -> listener.onPlay();
            }
        }
    }

    @Override
    public final void run() {
        int type = this.kind;
        Object arg = this.payload;
        switch (type) {
            case 17:
                AudioPlayer audioPlayer = (AudioPlayer) this.target;
                Function0 musicData = (Function0) arg;
                // Waits until both flags of the sound file are cleared, then calls back on the handler
                while (true) {
                    // Polls the source rather than waiting on it, so the thread running this task
                    // stays blocked until both the eof and paused flags read false.
                    AudioSource audioSource = audioPlayer.source;
                    boolean decoding = audioSource.paused;
                    if (!(audioSource.eof | decoding)) {
                        audioPlayer.handler.post(new androidx.activity.b_2(musicData, 16));
                        return;
                    }
                    // The loop polls about every 50 ms; an interrupt restores the thread's
                    // interrupted flag and ends the task without posting the callback.
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException interrupted) {
                        interrupted.printStackTrace();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 18:
                // Builds the billing flow params for a single SKU and launches the purchase flow
                SkuDetails skuDetails = (SkuDetails) this.target;
                BillingClientWrapper billingWrapper = (BillingClientWrapper) arg;
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingWrapper.billingClient.launchBillingFlow(billingWrapper.activity, flowParams);
                return;
            case 19:
                BillingClientWrapper wrapper = (BillingClientWrapper) this.target;
                Runnable request = (Runnable) arg;
                // The request is handed to the wrapper, which decides when to run it based on its
                // connection to the billing client.
                wrapper.runWhenConnected(request);
                return;
            case 20:
                MainFragment fragment = (MainFragment) this.target;
                Function1 onSetup = (Function1) arg;
                int defaultValue = MainFragment.DEFAULT_VALUE;
                int width = fragment.getPlayer().getPlayerScreen().getWidth();
                // The loader gets the full screen width and the screen height reduced by
                // q1_2.j(60, activity).
                int height = fragment.getPlayer().getPlayerScreen().getHeight() - q1_2.j(60, fragment.getMainActivity());
                MainActivity hostActivity = fragment.getMainActivity();
                // Launched in the activity's lifecycle scope, so the load coroutine is cancelled
                // when that lifecycle is destroyed; onSetup is reached through an
                // IntCallbackAdapter built with 0.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hostActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new VideoLoader(hostActivity, width, height, new IntCallbackAdapter(0, onSetup), null));
                return;
            case 21:
                CoinsListener coinsListener = (CoinsListener) this.target;
                String contents = (String) arg;
                // Passes the string payload straight to the listener's onResult.
                coinsListener.onResult(contents);
                return;
            case 22:
                // The payload is the action to run as part of the waveform refresh.
                SoundTrackLayout.refreshWaveform((SoundTrackLayout) this.target, (Function0) arg);
                return;
            case 23:
                SoundTrackLayout layout = (SoundTrackLayout) this.target;
                AudioSource soundFile = (AudioSource) arg;
                AudioTimeline soundTrack = layout.getSoundTrack();
                soundTrack.setSource(soundFile);
                SoundTrackAction soundTrackAction = new SoundTrackAction(layout, 0);
                // A non-positive height falls back to six icon paddings, for example 8 px padding
                // gives 48.
                if (layout.soundTrackHeight <= 0) {
                    layout.soundTrackHeight = MainActivity.iconPaddingPx * 6;
                }
                // The refresh runs later on the waveform view's message queue as a kind-22 task,
                // after the new source and height are in place.
                layout.getWaveform().post(new DispatchRunnable(layout, 22, soundTrackAction));
                return;
            case 24:
                notifyResult();
                return;
            default:
                // Credits the coins of the purchased product
                PurchaseManager purchaseManager = (PurchaseManager) this.target;
                Purchase purchase = (Purchase) arg;
                AdLoadListener adLoadListener = purchaseManager.listener;
                int iconPadding = MainActivity.iconPaddingPx;
                MainActivity mainActivity = adLoadListener.activity;
                MainActivity.showPleaseWaitDefault(mainActivity, null, null, 3);
                // Only the first SKU of the purchase is counted; a purchase with no SKUs credits
                // nothing.
                ArrayList productIds = purchase.getSkus();
                String purchasedProductId = (String) CollectionsKt.firstOrNull(productIds);
                // Fails with a NullPointerException before any coins are saved if the activity has
                // no billing manager.
                Objects.requireNonNull(mainActivity.billingManager);
                int coins;
                if (purchasedProductId != null) {
                    switch (purchasedProductId) {
                        case "pellania.video_lyrics.buy_1_coin":
                            coins = 1;
                            break;
                        case "pellania.video_lyrics.buy_1000_coins":
                            coins = 1000;
                            break;
                        case "pellania.video_lyrics.buy_400_coins":
                            coins = 400;
                            break;
                        case "pellania.video_lyrics.buy_50_coins":
                            coins = 50;
                            break;
                        case "pellania.video_lyrics.buy_5_coins":
                            coins = 5;
                            break;
                        case "pellania.video_lyrics.buy_150_coins":
                            coins = 150;
                            break;
                        case "pellania.video_lyrics.buy_3000_coins":
                            coins = 3000;
                            break;
                        // An unrecognised product id credits 0 coins, but the balance is still
                        // saved and the callback still runs.
                        default:
                            coins = 0;
                            break;
                    }
                } else {
                    coins = 0;
                }
                // The credit is added to the current static balance; for example 20 coins plus a
                // 50-coin product gives 70.
                int newBalance = MainActivity.coins + coins;
                // The new total is saved, and the callback receives the activity, the purchase and
                // that total.
                mainActivity.saveCoins(newBalance, new PurchaseResultCallback(mainActivity, purchase, newBalance));
                return;
        }
    }
}
