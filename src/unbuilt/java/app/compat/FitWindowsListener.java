/*
 * Passes fitSystemWindows insets to WindowDelegate.updateTopInset as a Rect, with null for the
 * insets snapshot, and writes the returned top back into the same Rect in place.
 */
package app.compat;

import android.graphics.Rect;

import androidx.appcompat.widget.FitWindowsViewGroup;

public final class FitWindowsListener implements FitWindowsViewGroup.OnFitSystemWindowsListener {

    public final WindowDelegate delegate;

    public FitWindowsListener(WindowDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFitSystemWindows(Rect insets) {
        insets.top = this.delegate.updateTopInset(null, insets);
    }
}
