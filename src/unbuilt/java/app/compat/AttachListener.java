/*
 * Tears down WindowDelegate's transient UI when the content frame detaches from its window, and
 * does nothing on attach. Decor popups are dismissed first, then the action-mode popup and its
 * pending show callback. After that any running fade animator is cancelled and the menu of panel 0
 * is closed.
 */
package app.compat;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.appcompat.widget.DecorContentParent;

import coreview.ViewAnimator;

public final class AttachListener implements ContentFrameLayout.OnAttachListener {

    public final WindowDelegate delegate;

    public AttachListener(WindowDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onAttachedFromWindow() {}

    @Override
    public final void onDetachedFromWindow() {
        WindowDelegate delegate = this.delegate;
        DecorContentParent decorContentParent = delegate.decorContentParent;
        if (decorContentParent != null) {
            decorContentParent.dismissPopups();
        }
        if (delegate.actionModePopup != null) {
            // The pending show callback is removed before the popup is dismissed and set to null,
            // so that runnable is no longer queued on the decor view.
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
            if (delegate.actionModePopup.isShowing()) {
                // An IllegalArgumentException from dismiss is swallowed, so the popup is still set
                // to null and the animator and menu steps still run.
                try {
                    delegate.actionModePopup.dismiss();
                } catch (IllegalArgumentException unused) {
                }
            }
            delegate.actionModePopup = null;
        }
        ViewAnimator animator = delegate.fadeAnimation;
        if (animator != null) {
            animator.cancel();
        }
        // The menu is closed only when panel 0 has one.
        MenuBuilder menu = delegate.getPanelState(0).menu;
        if (menu != null) {
            menu.close();
        }
    }
}
