package undo;

import com.pellania.melrarel.MainActivity;
import com.pellania.myviews.SoundTrackLayout;

import filters.Filter;

/**
 * Undo entry of one filter: kind 1 records a filter that was removed (undo puts it back, redo removes it
 * again); any other kind one that was added (undo removes it, redo adds it again).
 */
public class UndoAction extends UndoTask {
    public final Filter filter;
    public final int kind;

    public UndoAction(MainActivity activity, Filter filter, int kind) {
        super(activity);
        this.filter = filter;
        this.kind = kind;
    }

    @Override
    public final void undo() {
        apply(this.kind == 1);
    }

    @Override
    public final void redo() {
        apply(this.kind != 1);
    }

    private void apply(boolean add) {
        SoundTrackLayout track = voiceTrack();
        if (track == null) {
            return;
        }
        if (add) {
            track.addFilter(this.filter);
        } else {
            track.deleteFilter(this.filter);
        }
    }
}
