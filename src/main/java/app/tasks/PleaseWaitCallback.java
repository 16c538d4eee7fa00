package app.tasks;

import com.pellania.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Cancel listener of the please-wait overlay shown while video thumbnails are made: it raises the
 * job's cancel flag, so ThumbnailCallback schedules no further frame and, on the frame in progress,
 * hides the overlay and runs the job's follow-up callback itself.
 */
public final class PleaseWaitCallback extends Lambda implements Function0 {
    public final MainFragment fragment;
    public final Function0 afterCallback;
    public final Ref.BooleanRef cancellation;

    public PleaseWaitCallback(MainFragment fragment, Function0 afterCallback, Ref.BooleanRef cancellation) {
        super(0);
        this.fragment = fragment;
        this.afterCallback = afterCallback;
        this.cancellation = cancellation;
    }

    @Override
    public final Object invoke() {
        this.cancellation.element = true;
        return Unit.INSTANCE;
    }
}
