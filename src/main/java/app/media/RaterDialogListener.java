/*
 * Handles the buttons of the rating dialog, where the kind given at construction picks the action.
 * Each action writes to the rater's SharedPreferences through an asynchronous apply(). Kind 0
 * stops future prompts and opens the app's store listing, kind 1 records the time for a later
 * reminder, and any other kind just stops future prompts.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class RaterDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 means rate, 1 means remind later, and anything else means decline; the button index passed
     * to onClick is never consulted.
     */
    public final int kind;
    public final AppRater rater;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor editor;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(rater, "this$0");
                editor = rater.preferences.edit();
                editor.putBoolean("showRater", false);
                editor.apply();
                Context context = rater.activity;
                String string = context.getPackageName();
                try {
                    // The market: scheme needs an installed store app. Without one, the
                    // ActivityNotFoundException sends the same package id to the web listing
                    // instead, and on success this break skips that fallback.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + string)));
                    break;
                } catch (ActivityNotFoundException activityNotFoundException) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + string)));
                }
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(rater, "this$0");
                editor = rater.preferences.edit();
                editor.putLong("lastRemindMeLater", System.currentTimeMillis());
                editor.apply();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(rater, "this$0");
                editor = rater.preferences.edit();
                editor.putBoolean("showRater", false);
                editor.apply();
                break;
            }
        }
    }

    public RaterDialogListener(AppRater rater, int n) {
        this.kind = n;
        this.rater = rater;
    }
}
