/*
 * Detaches a view from its parent ViewGroup as soon as the animation it listens to ends.
 */
package app.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

public final class RemoveOnAnimationEnd implements Animation.AnimationListener {
    public final View view;

    /**
     * Does nothing when the view is already detached or its parent is not a ViewGroup.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animation, "animation");
        View view = this.view;
        ViewParent parent = view.getParent();
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup)parent : null;
        if (group != null) {
            group.removeView(view);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(animation, "animation");
    }

    public RemoveOnAnimationEnd(View view) {
        this.view = view;
    }
}
