package app.undo;

import com.pellania.melrarel.MainActivity;

import filters.Filter;
import undo.UndoAction;

/** Undo entry of the filter a trim left selected (TrimmerActionTask); kind 0: it was added. */
public final class SelectFilterAction extends UndoAction {
    public SelectFilterAction(MainActivity activity, Filter filter, int kind) {
        super(activity, filter, kind);
    }
}
