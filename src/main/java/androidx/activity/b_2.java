/*
 * Wraps a target object and an integer kind in a Runnable so that one class can carry several
 * deferred actions: firing a completion callback, redrawing a view, dismissing a dialog,
 * re-applying a list filter, or loading product details on the coins screen. Both fields are final
 * and set once in the constructor, so an instance runs the same action every time.
 */
package androidx.activity;

import com.pellania.audio.WaveformView;
import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.fragments.MyProjectsFragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import app.media.PurchaseManager;
import app.dialog.ExitWithAdDialog;
import app.dialog.ExportDialog;
import app.audio.playback.AudioPlayer;
import app.tasks.SkuDetailsTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several actions, chosen by kind c, on target d. Each kind casts d to its own type,
 * so a target and kind that don't match fail with ClassCastException only when run() executes. Any
 * kind above 21 falls to the default branch.
 * Kinds 15 to 21 and the default are the app's; the library's kinds 0 to 14 are not kept here.
 */
public final class b_2 implements Runnable {
    /**
     * Selects the switch branch in run().
     */
    public final int c;
    /**
     * Target of the action; only kind 16 accepts null, since every other kind passes it to
     * checkNotNullParameter, which throws.
     */
    public final Object d;

    /**
     * The target comes first and the kind second, the reverse of the field order.
     */
    public b_2(Object target, int kind) {
        this.c = kind;
        this.d = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.c) {
            case 15:
                AudioPlayer audioPlayer = (AudioPlayer) this.d;
                Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
                // The atomic swap lets the callback fire at most once each time the flag is
                // raised: if two runs race while the flag is true, only the one that flips it to
                // false invokes onFinished.
                if (audioPlayer.markerPending.compareAndSet(true, false)) {
                    Function0 actionCallback = audioPlayer.onFinished;
                    if (actionCallback != null) {
                        actionCallback.invoke();
                    }
                    return;
                }
                return;
            case 16:
                Function0 actionCallback2 = (Function0) this.d;
                // The null check lets this kind run harmlessly when no callback was supplied.
                if (actionCallback2 != null) {
                    actionCallback2.invoke();
                    return;
                }
                return;
            case 17:
                WaveformView waveformView = (WaveformView) this.d;
                int level = WaveformView.defaultLevel;
                Intrinsics.checkNotNullParameter(waveformView, "this$0");
                waveformView.invalidate();
                return;
            case 18:
                ExitWithAdDialog exitDialog = (ExitWithAdDialog) this.d;
                int flags = ExitWithAdDialog.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(exitDialog, "this$0");
                exitDialog.dismiss();
                return;
            case 19:
                ExportDialog exportDialog = (ExportDialog) this.d;
                int exportState = ExportDialog.STATE_NONE;
                Intrinsics.checkNotNullParameter(exportDialog, "this$0");
                exportDialog.dismiss();
                return;
            case 20:
                MainFragment mainFragment = (MainFragment) this.d;
                int defaultValue = MainFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(mainFragment, "this$0");
                // Makes the thumbnails list recompute its item decorations without rebinding its
                // items.
                mainFragment.getMainPanel().getRvThumbnails().invalidateItemDecorations();
                return;
            case 21:
                MyProjectsFragment projectsFragment = (MyProjectsFragment) this.d;
                Intrinsics.checkNotNullParameter(projectsFragment, "this$0");
                projectsFragment.applyFilter();
                return;
            default:
                PurchaseManager purchaseManager = (PurchaseManager) this.d;
                Intrinsics.checkNotNullParameter(purchaseManager, "this$0");
                // Walks from the listener to the activity's current fragment; the work only
                // happens when the coins screen is showing, and otherwise nothing runs.
                Fragment currentFragment = purchaseManager.listener.activity.currentFragment;
                MyCoinsFragment myCoinsFragment = null;
                if (currentFragment instanceof MyCoinsFragment) {
                    myCoinsFragment = (MyCoinsFragment) currentFragment;
                }
                if (myCoinsFragment != null) {
                    // The task is held back until the fragment's lifecycle reaches at least
                    // STARTED, and the lifecycle scope cancels it when the fragment is destroyed.
                    LifecycleOwnerKt.getLifecycleScope(myCoinsFragment).launchWhenStarted(new SkuDetailsTask(myCoinsFragment, null));
                    return;
                }
                return;
        }
    }
}
