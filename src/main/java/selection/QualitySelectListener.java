/*
 * Records the quality spinner's selected row in ExportDialog.qualityPosition for the dialog to
 * read later.
 */
package selection;

import android.view.View;
import android.widget.AdapterView;

import app.dialog.ExportDialog;

/**
 * Keeps the export dialog's qualityPosition on the spinner's selected row.
 */
public final class QualitySelectListener implements AdapterView.OnItemSelectedListener {
    public final ExportDialog dialog;

    public QualitySelectListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        dialog.qualityPosition = position;
    }

    /**
     * An empty selection keeps the previously stored position rather than resetting it.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
