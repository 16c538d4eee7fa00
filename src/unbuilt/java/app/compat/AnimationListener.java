/*
 * Runs when a fade animation on WindowDelegate's action-mode view starts or ends, and kind picks
 * the owner it was built with: 0 means an ActionModePopupTask, 1 a WindowDelegate, and any other
 * value an ActionModeCallbackAdapter. For kinds 0 and 1, start makes the view visible and end sets
 * its alpha to 1. For the default kind, start does nothing and end hides the view, dismisses its
 * popup or asks the parent for insets, and kills the mode. Every end branch detaches this listener
 * and sets delegate.fadeAnimation to null.
 */
package app.compat;

import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;

import anim.UriPathResolver;
import coreview.ViewSupport;

public final class AnimationListener extends UriPathResolver {

    /**
     * Decides the type that owner is cast to in both callbacks, so a kind that does not match
     * owner's real type throws ClassCastException.
     */
    public final int kind;
    public final Object owner;

    public AnimationListener(Object obj, int kind) {
        this.kind = kind;
        this.owner = obj;
    }

    @Override
    public final void onAnimationEnd(View view) {
        int kind = this.kind;
        Object obj = this.owner;
        switch (kind) {
            case 0: {
                ActionModePopupTask task = (ActionModePopupTask) obj;
                // Forces full opacity when the animation ends.
                task.delegate.actionModeView.setAlpha(1.0f);
                WindowDelegate delegate = task.delegate;
                // The listener is removed before the field is cleared, so delegate.fadeAnimation
                // no longer refers to the finished animator or to this listener.
                delegate.fadeAnimation.setListener(null);
                delegate.fadeAnimation = null;
                return;
            }
            case 1: {
                WindowDelegate delegate = (WindowDelegate) obj;
                delegate.actionModeView.setAlpha(1.0f);
                delegate.fadeAnimation.setListener(null);
                delegate.fadeAnimation = null;
                return;
            }
            default: {
                ActionModeCallbackAdapter callbackAdapter = (ActionModeCallbackAdapter) obj;
                // 8 is View.GONE, so the view leaves the layout before its popup or parent is
                // dealt with.
                callbackAdapter.delegate.actionModeView.setVisibility(8);
                WindowDelegate delegate = callbackAdapter.delegate;
                PopupWindow popupWindow = delegate.actionModePopup;
                // With a popup, dismissing the popup is all that happens here. Without one, the
                // view's parent, if it is a View, is asked to request insets again.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else {
                    ViewParent parent = delegate.actionModeView.getParent();
                    if (parent instanceof View) {
                        ViewSupport.requestInsets((View) parent);
                    }
                }
                // The mode is killed only after the view is hidden and its popup or parent has
                // been handled.
                delegate.actionModeView.killMode();
                delegate.fadeAnimation.setListener(null);
                delegate.fadeAnimation = null;
                // subDecor requests insets last, after the fade animator reference is dropped.
                ViewSupport.requestInsets(delegate.subDecor);
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(View view) {
        int kind = this.kind;
        Object obj = this.owner;
        switch (kind) {
            // 0 is View.VISIBLE, so the view is shown before the animation runs.
            case 0: {
                ((ActionModePopupTask) obj).delegate.actionModeView.setVisibility(0);
                return;
            }
            case 1: {
                WindowDelegate delegate = (WindowDelegate) obj;
                delegate.actionModeView.setVisibility(0);
                // Kind 1 also makes the parent, when it is a View, request insets again once the
                // view is visible.
                ViewParent parent = delegate.actionModeView.getParent();
                if (parent instanceof View) {
                    ViewSupport.requestInsets((View) parent);
                }
                return;
            }
            default: {
                return;
            }
        }
    }
}
