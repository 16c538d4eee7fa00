/*
 * Runs the track load for AudioTrackViewModel as a coroutine body. It queries both media
 * collections, merges their rows into one list and posts that list to the view model's LiveData.
 * AudioTrackViewModel.loadTracks launches it on the IO dispatcher, and invoke builds a fresh
 * instance through create and runs it.
 */
package app.tasks;

import android.database.Cursor;

import java.util.ArrayList;

public final class TrackLoadContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AudioTrackViewModel viewModel;

    @Override
    public final Object invoke(Object scope, Object completion) {
        TrackLoadContinuation copy = (TrackLoadContinuation) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        copy.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure. The body has no suspension points,
        // so it runs straight through.
        kotlin.ResultKt.throwOnFailure(result);
        ArrayList list = new ArrayList<>();
        // Both queries run before either cursor is read, but external rows are collected first, so
        // external tracks come before internal ones in the list.
        Cursor internalCursor = AudioTrackViewModel.queryMedia(viewModel, 2);
        Cursor externalCursor = AudioTrackViewModel.queryMedia(viewModel, 1);
        // A null cursor is skipped, and each non-null one is closed right after it is read.
        if (externalCursor != null) {
            AudioTrackViewModel.collectTracks(viewModel, externalCursor, list, true);
            externalCursor.close();
        }
        if (internalCursor != null) {
            AudioTrackViewModel.collectTracks(viewModel, internalCursor, list, false);
            internalCursor.close();
        }
        androidx.lifecycle.MutableLiveData tracksLiveData = viewModel.tracksLiveData;
        kotlin.jvm.internal.Intrinsics.checkNotNull(tracksLiveData);
        // postValue hands the list over to the main thread, since this code runs on a background
        // dispatcher.
        tracksLiveData.postValue(list);
        return kotlin.Unit.INSTANCE;
    }

    public TrackLoadContinuation(AudioTrackViewModel viewModel, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new TrackLoadContinuation(viewModel, completion);
    }
}
