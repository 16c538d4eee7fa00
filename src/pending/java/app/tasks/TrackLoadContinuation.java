package app.tasks;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Loads the track list off the viewModel's queries and hands it to tracksLiveData. Each run builds
 * a new list.
 */
public final class TrackLoadContinuation extends g8.f_2 implements k8.p_2 {
    public final AudioTrackViewModel viewModel;

    @Override
    public final Object e(Object scope, Object completion) {
        TrackLoadContinuation copy = (TrackLoadContinuation) b((t8.s_2) scope, (e8.e_2) completion);
        b8.g_2 unit = b8.g_2.a;
        copy.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        l4.a_2.z(result);
        ArrayList list = new ArrayList<>();
        Cursor internalCursor = AudioTrackViewModel.queryMedia(viewModel, 2);
        // Both stores are queried before either is read. External rows are added first, so
        // external tracks lead the list. A null cursor adds nothing, and the list is handed on
        // even when empty.
        Cursor externalCursor = AudioTrackViewModel.queryMedia(viewModel, 1);
        if (externalCursor != null) {
            AudioTrackViewModel.collectTracks(viewModel, externalCursor, list, true);
        }
        if (internalCursor != null) {
            AudioTrackViewModel.collectTracks(viewModel, internalCursor, list, false);
        }
        androidx.lifecycle.j0_2 tracksLiveData = viewModel.tracksLiveData;
        j5.a_2.b(tracksLiveData);
        tracksLiveData.h(list);
        return b8.g_2.a;
    }

    public TrackLoadContinuation(AudioTrackViewModel viewModel, e8.e_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final e8.e_2 b(Object value, e8.e_2 completion) {
        return new TrackLoadContinuation(viewModel, completion);
    }
}
