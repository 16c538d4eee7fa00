package p3;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of diag_exit_with_ad (the exit dialog with a native ad), under the name the dialog
 * uses: a root, b cancel, c the root again as container, d message, e native_ad_card,
 * f native_ad_placeholder, g ok, h title. kind is the layout's number among the app's bindings and
 * changes nothing.
 */
public final class n_2 {
    public final ConstraintLayout a;
    public final Button b;
    public final ConstraintLayout c;
    public final TextView d;
    public final CardView e;
    public final FrameLayout f;
    public final Button g;
    public final TextView h;

    public n_2(ConstraintLayout root, Button cancel, ConstraintLayout container, TextView message, CardView nativeAdCard,
               FrameLayout nativeAdPlaceholder, Button ok, TextView title, int kind) {
        this.a = root;
        this.b = cancel;
        this.c = container;
        this.d = message;
        this.e = nativeAdCard;
        this.f = nativeAdPlaceholder;
        this.g = ok;
        this.h = title;
    }
}
