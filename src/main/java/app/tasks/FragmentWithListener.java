/*
 * Holds a MainFragment and an ExportDialog together in two final fields, so both travel as one
 * value.
 */
package app.tasks;

import com.pellania.fragments.MainFragment;
import app.dialog.ExportDialog;

public final class FragmentWithListener {
    public final MainFragment fragment;
    public final ExportDialog listener;

    public FragmentWithListener(MainFragment mainFragment, ExportDialog exportDialog) {
        this.fragment = mainFragment;
        this.listener = exportDialog;
    }
}
