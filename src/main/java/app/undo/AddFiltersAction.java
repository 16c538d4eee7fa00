/*
 * Records the filters one edit added to the voice track so the undo stack can take them off and
 * put them back. Both directions act on the track voiceTrack() returns at the time of the call and
 * do nothing when it returns null.
 */
package app.undo;

import com.pellania.melrarel.MainActivity;
import com.pellania.myviews.SoundTrackLayout;

import java.util.ArrayList;

import filters.Filter;
import undo.UndoTask;

/** Undo entry of the filters one trim added (TrimmerActionTask): undo removes them, newest first; redo adds them again. */
public final class AddFiltersAction extends UndoTask {
    public final ArrayList<Filter> filters;

    public AddFiltersAction(MainActivity activity, ArrayList<Filter> filters) {
        super(activity);
        this.filters = filters;
    }

    @Override
    public final void undo() {
        SoundTrackLayout track = voiceTrack();
        if (track != null) {
            for (int i = this.filters.size() - 1; i >= 0; i--) {
                track.deleteFilter(this.filters.get(i));
            }
        }
    }

    @Override
    public final void redo() {
        SoundTrackLayout track = voiceTrack();
        if (track != null) {
            // The same list is reused, so redo adds the very Filter objects that undo removed.
            for (Filter filter : this.filters) {
                track.addFilter(filter);
            }
        }
    }
}
