/*
 * Adapts a one-argument callback to a view click listener: each click passes the clicked view to
 * the callback, and the stored mode plays no part in it.
 */
package app.dialog;

import android.view.View;

import app.action.ExitActionHandler;
import kotlin.jvm.functions.Function1;

public final class ClickListener implements View.OnClickListener {
    public final Function1 callback;
    public final int mode;

    public ClickListener(int mode, ExitActionHandler handler) {
        this.mode = mode;
        this.callback = handler;
    }

    @Override
    public final void onClick(View v) {
        // Every mode forwards the click to the callback
        this.callback.invoke(v);
    }
}
