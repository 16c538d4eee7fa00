package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.R;

import adapters.ExportActionListener;
import app.compat.s0_2;
import j5.a_2;
import selection.QualitySelectListener;
import app.tasks.FragmentWithListener;
import toggle.ExportCheckListener;
import ui.layout.ResultLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * Export options dialog. Fields set before it is shown choose the layout: videoWidth left at -1
 * means the user picks a quality, and any other value is shown as a fixed size. The name,
 * watermark flag and quality position are written to the host activity's exportState bundle when
 * the dialog is dismissed.
 */
public final class ExportDialog extends s0_2 {
    public String videoName;
    public boolean removeWatermark;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public int qualityPosition = -1;
    public ResultLayout binding;
    public FragmentWithListener holder;
    public static final int STATE_NONE = 0;
    public int savedStateCount;
    public int sourceHeight;

    @Override
    public View H(LayoutInflater inflater, ViewGroup container) {
        a_2.e(inflater, "inflater");
        // Each lookup stores its id in id before it runs. When one fails, the exception below
        // names exactly the view that was missing. All twelve views must exist or no binding is
        // built.
        View root = inflater.inflate(R.layout.diag_export, container, false);
        int id = R.id.cancel;
        Button cancel = (Button) com.bumptech.glide.f_2.u(id, root);
        if (cancel != null) {
            id = R.id.chk_remove_watermark;
            CheckBox chkRemoveWatermark = (CheckBox) com.bumptech.glide.f_2.u(id, root);
            if (chkRemoveWatermark != null) {
                id = R.id.create_video;
                Button createVideo = (Button) com.bumptech.glide.f_2.u(id, root);
                if (createVideo != null) {
                    id = R.id.fixed_video_size;
                    TextView fixedVideoSize = (TextView) com.bumptech.glide.f_2.u(id, root);
                    if (fixedVideoSize != null) {
                        id = R.id.goto_my_coins;
                        Button gotoMyCoins = (Button) com.bumptech.glide.f_2.u(id, root);
                        if (gotoMyCoins != null) {
                            id = R.id.quality_label;
                            TextView toggleQualityView = (TextView) com.bumptech.glide.f_2.u(id, root);
                            if (toggleQualityView != null) {
                                id = R.id.quality_spinner;
                                Spinner qualitySpinner = (Spinner) com.bumptech.glide.f_2.u(id, root);
                                if (qualitySpinner != null) {
                                    id = R.id.title_input;
                                    EditText titleInput = (EditText) com.bumptech.glide.f_2.u(id, root);
                                    if (titleInput != null) {
                                        id = R.id.video_name_cont;
                                        LinearLayout videoNameCont = (LinearLayout) com.bumptech.glide.f_2.u(id, root);
                                        if (videoNameCont != null) {
                                            id = R.id.watermark_explanation;
                                            TextView watermarkExplanation = (TextView) com.bumptech.glide.f_2.u(id, root);
                                            if (watermarkExplanation != null) {
                                                id = R.id.watermark_help;
                                                ImageButton watermarkHelp = (ImageButton) com.bumptech.glide.f_2.u(id, root);
                                                if (watermarkHelp != null) {
                                                    id = R.id.watermark_no_coins_available;
                                                    TextView watermarkNoCoinsAvailable = (TextView) com.bumptech.glide.f_2.u(id, root);
                                                    if (watermarkNoCoinsAvailable != null) {
                                                        binding = new ResultLayout((LinearLayout) root, cancel, chkRemoveWatermark, createVideo, fixedVideoSize, gotoMyCoins, toggleQualityView, qualitySpinner, titleInput, videoNameCont, watermarkExplanation, watermarkHelp, watermarkNoCoinsAvailable);
                                                        LinearLayout linearLayout = binding.getRootLayout();
                                                        a_2.d(linearLayout, "binding.root");
                                                        return linearLayout;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failed lookup here, for example R.id.title_input when every earlier
        // view was found.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void J() {
        super.J();
        // binding is null from here on, so anything that reads it afterwards, such as saveState,
        // would throw.
        binding = null;
    }

    @Override
    public void R(Bundle outState) {
        super.R(outState);
        // Written on every save, so any instance rebuilt from this state takes the closing path in
        // U instead of setting up its views again.
        outState.putBoolean("closeMeWhenRestoring", true);
    }

    @Override
    public void U(View view, Bundle savedInstanceState) {
        a_2.e(view, "view");
        // A dialog recreated from saved state is closed instead of being shown again
        if (savedInstanceState != null && savedInstanceState.getBoolean("closeMeWhenRestoring", false)) {
            // Posted to the view's queue, so it runs after this method returns. None of the setup
            // in the else branch happens for a restored instance.
            view.post(new androidx.activity.b_2(this, 19));
        } else {
            if (videoWidth == -1) {
                final Spinner qualitySpinner = (Spinner) binding.imageView;
                a_2.d(qualitySpinner, "binding.qualitySpinner");
                ArrayList<String> spinItems = new ArrayList<>();
                // Only heights the source reaches are offered, and 240p is always present, so the
                // list holds 1 to 5 entries. A sourceHeight of 720 gives 240p, 360p, 480p and
                // 720p.
                spinItems.add("240p");
                if (sourceHeight >= 360) spinItems.add("360p");
                if (sourceHeight >= 480) spinItems.add("480p");
                if (sourceHeight >= 720) spinItems.add("720p");
                if (sourceHeight >= 1080) spinItems.add("1080p");
                FragmentActivity context = ExportDialog.this.m();
                if (context != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    qualitySpinner.setAdapter(adapter);
                }
                if (qualityPosition == -1)
                    qualityPosition = Math.min(2, qualitySpinner.getAdapter().getCount() - 1);
                qualitySpinner.setSelection(qualityPosition);
                qualitySpinner.setOnItemSelectedListener(new QualitySelectListener(ExportDialog.this));
            } else {
                TextView fixedVideoSize = binding.counterView;
                a_2.d(fixedVideoSize, "binding.fixedVideoSize");
                q1_2.N(fixedVideoSize);
                Spinner qualitySpinner = (Spinner) binding.imageView;
                a_2.d(qualitySpinner, "binding.qualitySpinner");
                q1_2.x(qualitySpinner);
                TextView qualityLabel = binding.timeView;
                a_2.d(qualityLabel, "binding.qualityLabel");
                q1_2.x(qualityLabel);
                // For example, a width of 1280 and a height of 720 show as "1280x720".
                binding.counterView.setText(videoWidth + "x" + videoHeight);
            }
            EditText titleInput = (EditText) binding.inputField;
            a_2.d(titleInput, "binding.titleInput");
            // A name is generated only when none was set, so a name given by the caller is kept.
            // The random part ranges from 0 to 999999.
            if (videoName == null) videoName = androidx.activity.result.e_2.a("video_", new Random().nextInt(1000000));
            titleInput.setText(videoName);
            // One listener instance handles all four buttons.
            View.OnClickListener actionListener = new ExportActionListener(ExportDialog.this, 4, titleInput);
            ((Button) binding.primaryButton).setOnClickListener(actionListener);
            ((Button) binding.secondaryButton).setOnClickListener(actionListener);
            ((Button) binding.titleView).setOnClickListener(actionListener);
            ((ImageButton) binding.footerButton).setOnClickListener(actionListener);
            TextView watermarkExplanation = (TextView) binding.contentFrame;
            a_2.d(watermarkExplanation, "binding.watermarkExplanation");
            q1_2.x(watermarkExplanation);
            TextView watermarkNoCoinsAvailable = (TextView) binding.actionButton;
            a_2.d(watermarkNoCoinsAvailable, "binding.watermarkNoCoinsAvailable");
            q1_2.x(watermarkNoCoinsAvailable);
            Button gotoMyCoins = (Button) binding.titleView;
            a_2.d(gotoMyCoins, "binding.gotoMyCoins");
            q1_2.x(gotoMyCoins);
            final CheckBox chkRemoveWatermark = (CheckBox) binding.toggleView;
            a_2.d(chkRemoveWatermark, "binding.chkRemoveWatermark");
            // The stored removeWatermark replaces the checkbox's layout default only once
            // savedStateCount is above zero.
            if (savedStateCount > STATE_NONE) {
                chkRemoveWatermark.setChecked(ExportDialog.this.removeWatermark);
            }
            chkRemoveWatermark.setOnCheckedChangeListener(new ExportCheckListener(ExportDialog.this, 1));
        }
    }

    /**
     * Copies the current inputs into bundle. The bundle is emptied first, so it ends up holding
     * exactly these three keys. qualitySpinnerPos stays -1 when a fixed size was shown and nothing
     * changed it.
     */
    public final void saveState(Bundle bundle) {
        EditText titleInput = (EditText) binding.inputField;
        a_2.d(titleInput, "binding.titleInput");
        CheckBox chkRemoveWatermark = (CheckBox) binding.toggleView;
        a_2.d(chkRemoveWatermark, "binding.chkRemoveWatermark");
        String videoName = titleInput.getText().toString();
        boolean removeWatermark = chkRemoveWatermark.isChecked();
        bundle.clear();
        bundle.putString("videoName", videoName);
        bundle.putBoolean("removeWatermark", removeWatermark);
        bundle.putInt("qualitySpinnerPos", qualityPosition);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        a_2.e(dialog, "dialog");
        super.onDismiss(dialog);
        FragmentWithListener handler = holder;
        if (handler != null) {
            // Any exception here, including the throw for a missing bundle, is caught and only
            // printed, so it never escapes onDismiss.
            try {
                ExportDialog exportDialog = handler.listener;
                Bundle bundle = handler.fragment.getHostActivity().exportState;
                if (bundle != null) {
                    exportDialog.saveState(bundle);
                } else {
                    a_2.H("exportState");
                    throw null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
