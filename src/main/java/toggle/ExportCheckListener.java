package toggle;

import android.widget.CompoundButton;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import ads.RewardedAdHelper;
import app.dialog.ExportDialog;

/**
 * The export dialog's "remove watermark" box (kind 1). Checked with coins left, it shows what
 * removing the watermark costs; without coins the box is cleared again and the dialog shows that no
 * coin is left, the way to My Coins and, when loaded, the rewarded ad (see ExportActionListener).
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
        RewardedAdHelper ad = ((MainActivity) dialog.requireActivity()).getRewardedAdHelper();
        if (isChecked && MainActivity.coins <= 0 && !ad.getRewarded()) {
            buttonView.setChecked(false);
            q1_2.N(dialog.binding.actionButton);
            q1_2.N(dialog.binding.titleView);
            // A loaded rewarded ad is offered too: watched, it removes the watermark for no coin.
            q1_2.V(dialog.requireView().findViewById(R.id.watch_ad), ad.getReady());
            return;
        }
        dialog.removeWatermark = isChecked;
        q1_2.V(dialog.binding.contentFrame, isChecked && !ad.getRewarded());
    }
}
