package com.google.android.gms.internal.play_billing;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.melrarel.R;

import app.dialog.ConfirmDialog;
import auth.drive.CoinsListener;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Static helpers of the app that R8 merged under this name; the app's code calls them by it. Only the app's own
 * members are here: where the merged name stood for a library call, the callers call the library.
 */
public final class q1_2 {
    private q1_2() {
    }

    /** dp → px with the screen density of {@code context}. */
    public static int j(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Boolean preference {@code key}, or {@code def} when it was never put. */
    public static boolean p(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void K(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Int preference {@code key}, or {@code def} when it was never put. */
    public static int u(int def, Context context, String key) {
        return prefs(context).getInt(key, def);
    }

    public static void L(int value, Context context, String key) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void M(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void x(View view) {
        view.setVisibility(View.GONE);
    }

    public static void N(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void V(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the view with a short fade-in. */
    public static void X(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).setListener(null);
    }

    /** Fades the view out, hides it (GONE), then runs {@code onHidden} when there is one. */
    public static void y(final View view, final Function0<?> onHidden) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(200).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
            if (onHidden != null) onHidden.invoke();
        });
    }

    /** Disabled look: not clickable and dimmed. */
    public static void h(View view) {
        view.setEnabled(false);
        view.setAlpha(0.3f);
    }

    public static void k(View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    /** Enables or disables a menu item, dimming its icon when disabled. */
    public static void l(MenuItem item, boolean enabled) {
        item.setEnabled(enabled);
        Drawable icon = item.getIcon();
        if (icon != null) icon.mutate().setAlpha(enabled ? 255 : 77);
    }

    /** Animates the view's height from {@code from} to {@code to} px, handing each step's fraction to {@code onStep}. */
    public static void o(final View view, int from, int to, final Function1<? super Float, ?> onStep) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) a.getAnimatedValue();
            view.setLayoutParams(params);
            if (onStep != null) onStep.invoke(a.getAnimatedFraction());
        });
        animator.start();
    }

    public static Display t(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /** Shows a dialog fragment on the activity under {@code tag}. */
    public static void R(FragmentActivity activity, DialogFragment dialog, String tag) {
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Builds the app's ConfirmDialog. OK runs {@code onOk} with the typed text; leaving the dialog any other way
     * runs {@code onOther} once.
     */
    private static ConfirmDialog dialog(String title, String body, String okText, String cancelText,
                                        final Function1<String, ?> onOk, final Function0<?> onOther) {
        final boolean[] done = new boolean[1];
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.titleText = title;
        dialog.bodyText = body;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        dialog.okCallback = (Function2<Boolean, String, Unit>) (checked, text) -> {
            if (!done[0]) {
                done[0] = true;
                if (onOk != null) onOk.invoke(text);
            }
            return Unit.INSTANCE;
        };
        // The dialog dismisses itself before it hands OK on (ClickDispatcher), so the "other way" waits a turn.
        dialog.checkedCallback = (Function1<Boolean, Unit>) checked -> {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (!done[0]) {
                    done[0] = true;
                    if (onOther != null) onOther.invoke();
                }
            });
            return Unit.INSTANCE;
        };
        return dialog;
    }

    private static String text(Context context, Integer res) {
        return res == null ? null : context.getString(res);
    }

    /**
     * Yes/no dialog: title (optional) and message from resources, buttons default to yes/no. When the dialog closes
     * without yes (the negative button, back, a tap outside), {@code onNo} runs, or {@code onCancel} when there is
     * no {@code onNo}. {@code mask} marks the arguments left to their defaults.
     */
    public static void P(FragmentActivity activity, Integer title, int message, Integer yes, Integer no,
                         final Function0<?> onYes, Function0<?> onNo, Function0<?> onCancel, int mask) {
        R(activity, dialog(text(activity, title), activity.getString(message),
                activity.getString(yes != null ? yes : R.string.yes), activity.getString(no != null ? no : R.string.no),
                text -> onYes == null ? null : onYes.invoke(), onNo != null ? onNo : onCancel), "ConfirmDialog");
    }

    /** Message dialog with an OK button; {@code onOk} runs when it is pressed. */
    public static void T(FragmentActivity activity, Integer title, int message, Function0<?> onOk, int mask) {
        U(activity, text(activity, title), activity.getString(message), onOk);
    }

    public static void U(FragmentActivity activity, String title, String message, int mask) {
        U(activity, title, message, null);
    }

    private static void U(FragmentActivity activity, String title, String message, final Function0<?> onOk) {
        R(activity, dialog(title, message, activity.getString(R.string.ok), null,
                text -> onOk == null ? null : onOk.invoke(), null), "MessageDialog");
    }

    /** Yes/no question with the given text; {@code onYes} runs on yes. */
    public static void Q(FragmentActivity activity, String message, final Function0<?> onYes) {
        R(activity, dialog(null, message, activity.getString(R.string.yes), activity.getString(R.string.no),
                text -> onYes.invoke(), null), "ConfirmDialog");
    }

    /** OK/cancel question with the given text; {@code onOk} runs on OK. */
    public static void c(FragmentActivity activity, String message, final Function0<?> onOk) {
        R(activity, dialog(null, message, activity.getString(R.string.ok), activity.getString(R.string.cancel),
                text -> onOk.invoke(), null), "ConfirmDialog");
    }

    /** Dialog with a text field; on OK the typed text goes to {@code listener.onResult}, else {@code onComplete}. */
    public static void W(FragmentActivity activity, Integer title, int ok, Integer cancel, String message,
                         boolean showInput, final CoinsListener listener, String checkbox, int mask) {
        ConfirmDialog dialog = dialog(text(activity, title), message, activity.getString(ok), text(activity, cancel),
                text -> { listener.onResult(text); return null; }, () -> { listener.onComplete(); return null; });
        dialog.showInput = showInput;
        dialog.checkboxText = checkbox;
        R(activity, dialog, "InputDialog");
    }

    /** Launches {@code block} in the owner's lifecycle scope. */
    public static Job F(LifecycleOwner owner, Function2 block) {
        return BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, block);
    }

    /**
     * Runs {@code block} in the fragment's lifecycle scope behind a progress dialog titled {@code title}; its
     * cancel button runs {@code onCancel}. The dialog closes when the block ends.
     */
    public static void E(androidx.fragment.app.Fragment fragment, int title, Function0<?> onCancel, Function2 block) {
        FragmentActivity activity = fragment.requireActivity();
        final ConfirmDialog dialog = dialog(activity.getString(title), activity.getString(R.string.please_wait), null,
                activity.getString(R.string.cancel), null, onCancel);
        dialog.setCancelable(false);
        R(activity, dialog, "ProgressDialog");
        F(fragment, block).invokeOnCompletion(cause -> {
            if (dialog.getFragmentManager() != null) dialog.dismissAllowingStateLoss();
            return Unit.INSTANCE;
        });
    }
}
