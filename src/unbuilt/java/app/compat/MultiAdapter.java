/*
 * Merges many unrelated roles in one class. They cover a window-insets listener, font style
 * reader, content payload, list transform, Glide loader factory and fetcher sources, Pangle ad
 * listeners, Play services client callbacks, a view command and task listeners. Each constructor
 * sets kind and target, and every method casts target to the type its role needs, so calling a
 * method outside the instance's role throws ClassCastException. Methods that several roles share
 * (onApplyInsets, build, the ad callbacks, toString) switch on kind to choose the cast. target is
 * the only mutable state, and instances share none.
 */
package app.compat;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.appset.zza;
import com.google.android.gms.internal.ads.b11;
import com.google.android.gms.internal.ads.i01;
import com.google.android.gms.internal.ads.kv;
import com.google.android.gms.internal.ads.su;
import com.google.android.gms.internal.ads.w01;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import accessibility.ViewCommand;
import adbridge.AdBridge;
import adcore.AdFailure;
import adsession.SessionHost;
import appset.ParcelCodec;
import appset.ResultCallback;
import appset.ServiceClient;
import appset.ServiceProxy;
import arch.Transform;
import coordinator.ChildParams;
import coreview.ContentPayload;
import coreview.DirectionCompat;
import coreview.FitsCompat;
import coreview.InsetsBuilder;
import coreview.InsetsBuilder20;
import coreview.InsetsBuilder29;
import coreview.InsetsBuilder30;
import coreview.InsetsDispatch;
import coreview.InsetsListener;
import coreview.InsetsSnapshot;
import coreview.ViewSupport;
import fonts.FontEntry;
import gmsclient.ApiClient;
import gmsclient.BaseClient;
import gmsclient.ClientCallbacks;
import gmsclient.FailureListener;
import gmsclient.ProgressCallbacks;
import gmscommon.ConnectionOutcome;
import graphics.InsetValues;
import graphics.StyleReader;
import inputcontent.FrameworkInputContent;
import loader.AssetFetcherSource;
import loader.AssetLoader;
import loader.ByteConverter;
import loader.DataLoader;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import loader.UriDataLoader;
import loader.UriFetcherSource;
import mediation.AdCallback;
import mediation.RewardedAdCallback;
import model.TrimHelpBinding;
import model.WorkInfoRecord;
import pangle.PangleInterstitial;
import pangle.PangleRewarded;
import tasks.TaskFailureListener;
import tasks.TaskSuccessListener;
import util.ObjectsHelper;

public class MultiAdapter
        implements InsetsListener,
        StyleReader,
        ContentPayload,
        Transform,
        LoaderFactory,
        AssetFetcherSource,
        ByteConverter,
        UriFetcherSource,
        com.bumptech.glide.manager.n_2,
        PAGInterstitialAdInteractionListener,
        PAGRewardedAdInteractionListener,
        kv,
        i01,
        ClientCallbacks,
        ProgressCallbacks,
        com.google.android.gms.common.api.internal.l_2,
        ViewCommand,
        TaskSuccessListener,
        TaskFailureListener
{
    /**
     * Its type depends on the constructor and kind, for example a ContentInfo for kind 4, a
     * CountDownLatch for kind 28 or a SideSheetBehavior for kind 26.
     */
    public Object target;
    // selects which of the merged roles this instance plays
    public final int kind;


    /**
     * Returns null for a null or empty list. Otherwise only the first WorkInfoRecord is converted
     * and any later entries are ignored.
     */
    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        if (list == null || list.size() <= 0) {
            return null;
        }
        return ((WorkInfoRecord) list.get(0)).toWorkInfo();
    }



    /**
     * Font weight and italic flag, read straight from a FontEntry.
     */
    @Override
    public final int weightOf(Object obj) {
        return ((FontEntry) obj).weight;
    }













    /**
     * Kind 14 gets an empty ArrayList and kind 18 leaves target null. Every other kind gets an
     * insets builder chosen by SDK level: SDK 31 gets InsetsBuilder30, SDK 29 gets
     * InsetsBuilder29, SDK 25 gets InsetsBuilder20, and anything below 20 gets the base
     * InsetsBuilder.
     */
    public MultiAdapter(int kind) {
        this.kind = kind;
        if (kind == 14) {
            this.target = new ArrayList<>();
        } else if (kind != 18) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 30) {
                this.target = new InsetsBuilder30();
            } else if (sdk >= 29) {
                this.target = new InsetsBuilder29();
            } else if (sdk >= 20) {
                this.target = new InsetsBuilder20();
            } else {
                this.target = new InsetsBuilder();
            }
        }
    }















    /**
     * Asks the AdBridge target to load the "BANNER" format with its own config and null for the
     * other three arguments, then returns the value from the load's future.resolve().
     */
    @Override
    public final b11 k_7() {
        AdBridge bridge = (AdBridge) this.target;
        return (b11) bridge.loadFormat(bridge.config, null, "BANNER", null, null).future.resolve();
    }













    /**
     * Makes a raw binder call to the app-set service. The request parcel holds the interface
     * token, a 1, the zza request and a ResultCallback binder that wraps the TaskCompletionSource,
     * and it is sent as transaction code 1. The reply parcel is only checked for a remote
     * exception, and the TaskCompletionSource goes to the remote side inside the callback binder.
     */
    @Override
    public final void f(ApiClient apiClient, Object obj) {
        try {
            ServiceClient appSetClient = (ServiceClient) apiClient;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj;
            ServiceProxy views = (ServiceProxy) appSetClient.getService();
            zza localContext = new zza(null, null);
            ResultCallback inputValue = new ResultCallback(taskCompletionSource);
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
            int marker = ParcelCodec.tag;
            // Writes a 1 before the parcelable, the usual AIDL flag for a non-null object.
            parcel.writeInt(1);
            localContext.writeToParcel(parcel, 0);
            parcel.writeStrongBinder(inputValue);
            Parcel outputValue = Parcel.obtain();
            // Both parcels are recycled in finally, even when transact or readException throws.
            try {
                views.remote.transact(1, parcel, outputValue, 0);
                outputValue.readException();
            } finally {
                parcel.recycle();
                outputValue.recycle();
            }
        } catch (Throwable throwable) {
            // Any Throwable, including a checked RemoteException, is rethrown as it is rather than
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A zero errorCode makes the BaseClient fetch its service with its own scopes. Any other code
     * goes to failureListener, and the event is dropped when no listener is set.
     */
    @Override
    public final void onReport(ConnectionOutcome event) {
        if ((event.errorCode == 0 ? 1 : 0) != 0) {
            BaseClient client = (BaseClient) this.target;
            client.fetchService(null, client.scopes());
        } else {
            FailureListener failureListener = ((BaseClient) this.target).failureListener;
            if (failureListener != null) {
                failureListener.onConnectionFailed(event);
            }
        }
    }















    /**
     * Stores target without any checks, so the caller must pass an object whose type matches what
     * kind's methods cast it to.
     */
    public MultiAdapter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }





    /**
     * Kind 6: on SDK 25 and up it wraps the three arguments in the framework-backed content. Below
     * that it uses a TrimHelpBinding built from the same arguments plus 4 and 0.
     */
    public MultiAdapter(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 6;
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new FrameworkInputContent(uri, clipDescription, uri2);
        } else {
            this.target = new TrimHelpBinding(uri, clipDescription, uri2, 4, 0);
        }
    }





    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write a throw statement.
        throw (T) throwable;
    }

    /**
     * Kind 26 serves getSafeOffset and getSheetOffset.
     */
    public MultiAdapter(SideSheetBehavior sideSheetView) {
        this.kind = 26;
        this.target = sideSheetView;
    }



    /**
     * Kind 28: target is a CountDownLatch with count 1, and either onSuccess or onFailure releases
     * it.
     */
    public MultiAdapter(w01 w01Future) {
        this.kind = 28;
        this.target = new CountDownLatch(1);
    }



    /**
     * Kind 4: a null ContentInfo fails here with NullPointerException rather than later in clip,
     * flags, source or wrapped.
     */
    public MultiAdapter(ContentInfo contentInfo) {
        this.kind = 4;
        Objects.requireNonNull(contentInfo);
        this.target = contentInfo;
    }

































































    /**
     * Clamped at zero. With m = 300 and l = 120 the result is 180, and with m = 100 and l = 120 it
     * is 0 instead of -20.
     */
    public final int getSafeOffset() {
        return Math.max(0, getSheetOffset() - ((SideSheetBehavior) this.target).l);
    }

    public final int getSheetOffset() {
        return ((SideSheetBehavior) this.target).m;
    }




























































































































































    /**
     * For kind 0, WindowDelegate may replace the top inset. New insets are built only when the
     * returned top differs, keeping left, right and bottom, and they come from the same SDK-level
     * builder choice as the constructor. For example, top 24 returned as 0 gives rebuilt insets
     * with top 0, while top 24 returned as 24 keeps the original object.
     */
    @Override
    public final InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets) {
        switch (this.kind) {
            case 0: {
                int top = insets.systemTop();
                int newTop = ((WindowDelegate) this.target).updateTopInset(insets, null);
                if (top != newTop) {
                    int left = insets.systemLeft();
                    int right = insets.systemRight();
                    int bottom = insets.systemBottom();
                    int sdk = Build.VERSION.SDK_INT;
                    InsetsBuilder builder = sdk >= 30 ? new InsetsBuilder30(insets) : sdk >= 29 ? new InsetsBuilder29(insets) : sdk >= 20 ? new InsetsBuilder20(insets) : new InsetsBuilder(insets);
                    builder.setSystemInsets(InsetValues.of(left, newTop, right, bottom));
                    insets = builder.build();
                }
                WeakHashMap weakHashMap2 = ViewSupport.animatorMap;
                // On SDK 21 and up, the platform WindowInsets are dispatched to the view. The
                // result is rewrapped only when dispatch returns unequal insets, and otherwise the
                // current snapshot is returned unchanged.
                if (Build.VERSION.SDK_INT >= 21) {
                    WindowInsets platformInsets = insets.toWindowInsets();
                    if (platformInsets != null) {
                        WindowInsets dispatched = InsetsDispatch.dispatch(view, platformInsets);
                        if (!dispatched.equals(platformInsets)) {
                            insets = InsetsSnapshot.wrap(view, dispatched);
                        }
                    }
                }
                return insets;
            }
            default: {
                // Does nothing when the insets equal the stored p. Otherwise it stores them,
                // records in q whether the top inset is above zero, and sets willNotDraw only when
                // there is neither a top inset nor a background.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                if (!ObjectsHelper.equal(coordinatorLayout.p, insets)) {
                    coordinatorLayout.p = insets;
                    boolean topInset = insets.systemTop() > 0;
                    coordinatorLayout.q = topInset;
                    coordinatorLayout.setWillNotDraw((topInset || coordinatorLayout.getBackground() != null) ? false : true);
                    if (!insets.impl.isConsumed()) {
                        for (int index = 0; index < coordinatorLayout.getChildCount(); index++) {
                            View child = coordinatorLayout.getChildAt(index);
                            WeakHashMap weakHashMap = ViewSupport.animatorMap;
                            if (FitsCompat.fitsSystemWindows(child)) {
                                if (((ChildParams) child.getLayoutParams()).behavior != null && insets.impl.isConsumed()) {
                                    break;
                                }
                            }
                        }
                    }
                    // A relayout is requested only after the insets changed, and both branches
                    // return the incoming insets.
                    coordinatorLayout.requestLayout();
                }
                return insets;
            }
        }
    }




































































    /**
     * Runs only when s(view) is true, and returns false otherwise. The view is shifted by its full
     * width and made fully transparent. Negative shifts happen for d = 0 under RTL or d = 1 under
     * LTR. Example: width 400, d = 1, LTR gives an offset of -400, and d = 0, LTR gives +400.
     */
    @Override
    public final boolean perform(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (swipeDismissBehavior.s(view)) {
            WeakHashMap weakHashMap = ViewSupport.animatorMap;
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            boolean isRtl = DirectionCompat.layoutDirection(view) == 1;
            int direction = ((SwipeDismissBehavior) this.target).d;
            boolean dismissToStart = (direction == 0 && isRtl) || (direction == 1 && !isRtl);
            int width = view.getWidth();
            if (dismissToStart) {
                width = -width;
            }
            ViewSupport.offsetHorizontally(width, view);
            view.setAlpha(0.0f);
            ((SwipeDismissBehavior) this.target).getClass();
            return true;
        }
        return false;
    }

    @Override
    public final boolean isItalic(Object obj) {
        return ((FontEntry) obj).italic;
    }

    /**
     * Kind 10 builds an AssetLoader over the AssetManager target with this as its fetcher source.
     * Every other kind builds a UriDataLoader around this instance.
     */
    @Override
    public final DataLoader build(LoaderRegistry registry) {
        switch (this.kind) {
            case 10:
                return new AssetLoader((AssetManager) this.target, this);
            default:
                return new UriDataLoader(this);
        }
    }

    /**
     * Kind 15 casts target to PangleInterstitial and any other kind to PangleRewarded. A null
     * callback drops the event silently.
     */
    @Override
    public final void onAdClicked() {
        switch (this.kind) {
            case 15: {
                AdCallback callback = ((PangleInterstitial) this.target).callback;
                if (callback != null) {
                    callback.reportClick();
                }
                return;
            }
            default: {
                AdCallback callback = ((PangleRewarded) this.target).callback;
                if (callback != null) {
                    callback.reportClick();
                }
                return;
            }
        }
    }

    /**
     * Reports the close through the same kind-based cast and null check as the click.
     */
    @Override
    public final void onAdDismissed() {
        switch (this.kind) {
            case 15: {
                AdCallback callback = ((PangleInterstitial) this.target).callback;
                if (callback != null) {
                    callback.onClosed();
                }
                return;
            }
            default: {
                AdCallback callback = ((PangleRewarded) this.target).callback;
                if (callback != null) {
                    callback.onClosed();
                }
                return;
            }
        }
    }

    /**
     * Reports opened before impression, and neither is reported when no callback is set.
     */
    @Override
    public final void onAdShowed() {
        switch (this.kind) {
            case 15: {
                AdCallback callback = ((PangleInterstitial) this.target).callback;
                if (callback != null) {
                    callback.onOpened();
                    ((PangleInterstitial) this.target).callback.reportImpression();
                }
                return;
            }
            default: {
                AdCallback callback = ((PangleRewarded) this.target).callback;
                if (callback != null) {
                    callback.onOpened();
                    ((PangleRewarded) this.target).callback.reportImpression();
                }
                return;
            }
        }
    }

    /**
     * Wraps the Pangle reward item and forwards it. The reward is lost if no rewarded callback is
     * set.
     */
    @Override
    public final void onUserEarnedReward(PAGRewardItem item) {
        RewardItemWrapper reward = new RewardItemWrapper(item);
        RewardedAdCallback callback = ((PangleRewarded) this.target).callback;
        if (callback != null) {
            callback.onRewarded(reward);
        }
    }

    /**
     * A failed reward is only logged under the adapter's tag, and no callback hears about it.
     */
    @Override
    public final void onUserEarnedRewardFail(int code, String message) {
        AdFailure failure = com.bumptech.glide.f_2.k(code, String.format("Failed to reward user: %s", message));
        Log.d(PangleMediationAdapter.TAG, failure.toString());
    }

    /**
     * Kind 4 prints the wrapped ContentInfo and kind 13 appends its target as the fragment. All
     * other kinds use the default Object text.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 4:
                return "ContentInfoCompat{" + (ContentInfo) this.target + "}";
            case 13:
                return super.toString() + "{fragment=" + (com.bumptech.glide.manager.l_2) this.target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Connection events are forwarded to the target without any null check.
     */
    @Override
    public final void onConnected() {
        ((com.google.android.gms.common.api.internal.d_2) this.target).C();
    }

    /**
     * Loaders built here deliver InputStream, which matches convert wrapping the raw bytes in a
     * ByteArrayInputStream.
     */
    @Override
    public final Class dataClass() {
        return InputStream.class;
    }

    /**
     * clip, flags, source and wrapped all read the kind 4 ContentInfo directly.
     */
    @Override
    public final ClipData clip() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Builds a fetcher for the Uri over the ContentResolver target.
     */
    @Override
    public final com.bumptech.glide.load.data.e_2 fetcherFor(Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) this.target, uri, 1);
    }

    /**
     * Notifies the SessionHost's listener only when one is set.
     */
    @Override
    public final void e(boolean value) {
        su listener = ((SessionHost) this.target).listener;
        if (listener != null) {
            listener.G();
        }
    }

    @Override
    public final void onSuspended(int cause) {
        ((com.google.android.gms.common.api.internal.d_2) this.target).g(cause);
    }

    @Override
    public final int flags() {
        return ((ContentInfo) this.target).getFlags();
    }

    /**
     * Builds an asset fetcher for the given manager and path, independent of target.
     */
    @Override
    public final com.bumptech.glide.load.data.j_2 buildFetcher(AssetManager manager, String path) {
        return new com.bumptech.glide.load.data.j_2(manager, path, 0);
    }

    @Override
    public final Object convert(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public final ContentInfo wrapped() {
        return (ContentInfo) this.target;
    }

    /**
     * Success and failure both count down the same latch, so a waiter is released either way. A
     * second call cannot take the count below zero.
     */
    @Override
    public final void onFailure(Exception exception) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final int source() {
        return ((ContentInfo) this.target).getSource();
    }
}
