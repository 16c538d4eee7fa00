package app.media;

import android.view.View;
import android.view.animation.Animation;

import functions.ActionCallback;

/**
 * Hides the view when its animation ends, then runs the optional callback.
 */
public final class HideAnimationListener implements Animation.AnimationListener {
    public final View $view;
    public final ActionCallback $callback;

    public HideAnimationListener(View $view, ActionCallback $callback) {
        this.$view = $view;
        this.$callback = $callback;
    }

    @Override
    public final void onAnimationStart(Animation p0) {
    }

    @Override
    public final void onAnimationEnd(Animation p0) {
        // The view is already GONE when the callback runs.
        this.$view.setVisibility(View.GONE);
        ActionCallback callback = this.$callback;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation p0) {
    }
}
