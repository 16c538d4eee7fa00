/*
 * Inflates or takes the main activity's root view, then looks up its toolbar, drawer menu,
 * progress circle and please-wait screen by id, keeping them with the root in fields d, e, f, i
 * and j.
 */
package com.google.android.gms.internal.ads;

import android.view.LayoutInflater;
import android.view.View;

import com.pellania.melrarel.R;

/** View binding of the main activity's layout (activity_main): drawer, toolbar, drawer menu and please-wait overlay. */
public final class i5 {
    public final View d;
    public final View e;
    public final View f;
    public final View i;
    public final View j;

    public i5(View root) {
        this.d = root;
        this.e = find(root, R.id.toolbar);
        this.f = find(root, R.id.nav_view);
        this.i = find(root, R.id.progress_circle);
        this.j = find(root, R.id.please_wait_screen);
    }

    public static i5 inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller must attach the root itself.
        return new i5(inflater.inflate(R.layout.activity_main, null, false));
    }

    private static View find(View root, int id) {
        View view = root.findViewById(id);
        // A missing id fails at construction with the view's resource name.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
