/*
 * Animation listener that hides a view when its animation ends and then runs an optional callback.
 */
package app.media;

import android.view.View;
import android.view.animation.Animation;

import kotlin.jvm.functions.Function0;

public final class HideAnimationListener implements Animation.AnimationListener {
    public final View $view;
    public final Function0 $callback;

    public HideAnimationListener(View $view, Function0 $callback) {
        this.$view = $view;
        this.$callback = $callback;
    }

    @Override
    public final void onAnimationStart(Animation p0) {
    }

    @Override
    public final void onAnimationEnd(Animation p0) {
        // GONE removes the view from layout as well as hiding it. It is set before the callback
        // runs, so the callback sees the view already gone.
        this.$view.setVisibility(View.GONE);
        Function0 callback = this.$callback;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation p0) {
    }
}
