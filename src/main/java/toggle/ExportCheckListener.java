package toggle;

import android.widget.CompoundButton;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;

import app.dialog.ExportDialog;

/**
 * The export dialog's "remove watermark" box (kind 1). Checked with coins left, it shows what
 * removing the watermark costs; without coins the box is cleared again and the dialog shows that no
 * coin is left and the way to My Coins.
 */
public final class ExportCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ExportDialog dialog;
    public final int kind;

    public ExportCheckListener(ExportDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && MainActivity.coins <= 0) {
            buttonView.setChecked(false);
            q1_2.N(dialog.binding.actionButton);
            q1_2.N(dialog.binding.titleView);
            return;
        }
        dialog.removeWatermark = isChecked;
        q1_2.V(dialog.binding.contentFrame, isChecked);
    }
}
