/*
 * Kotlin coroutine machinery calls invoke, which uses create to build a fresh copy bound to the
 * same fragment and runs that copy's invokeSuspend once with Unit. The body never suspends and
 * runs its two steps in a fixed order.
 */
package app.tasks;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.VideoRendererFragment;
import com.pellania.melrarel.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine step that saves the view-model state, then stores MainActivity.hasProject through
 * q1_2.K under "ars".
 */
public final class VideoRendererLaunchTask extends SuspendLambda implements Function2 {
    /**
     * Passed to every copy that create makes, so each run acts on the same fragment and its
     * activity.
     */
    public final VideoRendererFragment fragment;

    public VideoRendererLaunchTask(VideoRendererFragment videoRendererFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = videoRendererFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VideoRendererLaunchTask(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast and then dropped. Only the continuation reaches the new
        // copy.
        return ((VideoRendererLaunchTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure handed in on resume is rethrown before any work is done.
        ResultKt.throwOnFailure(obj);
        VideoRendererFragment videoRendererFragment = this.fragment;
        videoRendererFragment.n().getViewModel().saveState();
        MainActivity activity = videoRendererFragment.n();
        int i = MainActivity.iconPaddingPx;
        // Reads the static flag at call time, after saveState has returned.
        q1_2.K(activity, "ars", MainActivity.hasProject);
        // Returning Unit right away completes the coroutine on its first resume.
        return Unit.INSTANCE;
    }
}
