/*
 * Builds an export dialog that collects a file name, an output size and a watermark choice, and on
 * dismissal stores those choices in the host activity's exportState bundle. onCreateView looks up
 * every required view and wraps them in a ResultLayout. onViewCreated fills those views from the
 * public fields: it offers a quality list capped by sourceHeight or shows a fixed WxH size,
 * generates a default name, and attaches an ExportActionListener, a QualitySelectListener and an
 * ExportCheckListener. A view restored from a saved state skips all of this setup, driven by the
 * flag that onSaveInstanceState writes. onDismiss calls saveState on the holder's dialog, which
 * reads the live widgets.
 */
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
import androidx.fragment.app.DialogFragment;
import kotlin.jvm.internal.Intrinsics;
import selection.QualitySelectListener;
import app.tasks.FragmentWithListener;
import toggle.ExportCheckListener;
import ui.layout.ResultLayout;

import java.util.ArrayList;
import java.util.Random;

public final class ExportDialog extends DialogFragment {
    /**
     * Null until onViewCreated generates a default; saveState reads the text field rather than
     * this field, so edits the user types are not copied back here.
     */
    public String videoName;
    /**
     * Applied to the checkbox only when savedStateCount is above STATE_NONE; otherwise the
     * checkbox keeps its layout default.
     */
    public boolean removeWatermark;
    /**
     * A value of -1 selects the quality spinner path; any other value switches to the fixed-size
     * label built from this field and videoHeight, e.g. 1280 and 720 give "1280x720".
     */
    public int videoWidth = -1;
    public int videoHeight = -1;
    /**
     * A value of -1 asks onViewCreated to pick a default row; any other value is used as the
     * spinner selection. saveState stores it as is, so it can still be -1 after the fixed-size
     * path.
     */
    public int qualityPosition = -1;
    public ResultLayout binding;
    /**
     * onDismiss uses this holder's listener dialog and the host activity reached through its
     * fragment; when it is null, nothing is saved.
     */
    public FragmentWithListener holder;
    public static final int STATE_NONE = 0;
    /**
     * Compared only against STATE_NONE (0); a positive count makes onViewCreated restore
     * removeWatermark onto the checkbox.
     */
    public int savedStateCount;
    /**
     * Each threshold at or below this height adds one more list entry in onViewCreated; it
     * defaults to 0, which leaves only "240p".
     */
    public int sourceHeight;
    public int[] exportPresets;

    // The editor's names: the largest size offered, the saved quality row and the holder.
    public int getMaxResolution() { return sourceHeight; }
    public void setMaxResolution(int maxResolution) { sourceHeight = maxResolution; }
    public int getQualitySpinnerPos() { return qualityPosition; }
    public void setQualitySpinnerPos(int position) { qualityPosition = position; }
    public FragmentWithListener getListener() { return holder; }
    public void setListener(FragmentWithListener listener) { holder = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.diag_export, container, false);
        // id tracks the last resource looked up, so the fall-through after the nested checks can
        // report which view is missing.
        int id = R.id.cancel;
        Button cancel = (Button) root.findViewById(id);
        if (cancel != null) {
            id = R.id.chk_remove_watermark;
            CheckBox chkRemoveWatermark = (CheckBox) root.findViewById(id);
            if (chkRemoveWatermark != null) {
                id = R.id.create_video;
                Button createVideo = (Button) root.findViewById(id);
                if (createVideo != null) {
                    id = R.id.fixed_video_size;
                    TextView fixedVideoSize = (TextView) root.findViewById(id);
                    if (fixedVideoSize != null) {
                        id = R.id.goto_my_coins;
                        Button gotoMyCoins = (Button) root.findViewById(id);
                        if (gotoMyCoins != null) {
                            id = R.id.quality_label;
                            TextView toggleQualityView = (TextView) root.findViewById(id);
                            if (toggleQualityView != null) {
                                id = R.id.quality_spinner;
                                Spinner qualitySpinner = (Spinner) root.findViewById(id);
                                if (qualitySpinner != null) {
                                    id = R.id.title_input;
                                    EditText titleInput = (EditText) root.findViewById(id);
                                    if (titleInput != null) {
                                        id = R.id.video_name_cont;
                                        LinearLayout videoNameCont = (LinearLayout) root.findViewById(id);
                                        if (videoNameCont != null) {
                                            id = R.id.watermark_explanation;
                                            TextView watermarkExplanation = (TextView) root.findViewById(id);
                                            if (watermarkExplanation != null) {
                                                id = R.id.watermark_help;
                                                ImageButton watermarkHelp = (ImageButton) root.findViewById(id);
                                                if (watermarkHelp != null) {
                                                    id = R.id.watermark_no_coins_available;
                                                    TextView watermarkNoCoinsAvailable = (TextView) root.findViewById(id);
                                                    if (watermarkNoCoinsAvailable != null) {
                                                        // The root has to be a LinearLayout for this cast to
                                                        // succeed. ResultLayout's field names differ from
                                                        // the views they hold, so onViewCreated casts each
                                                        // field; for example, the imageView field holds the
                                                        // quality spinner.
                                                        binding = new ResultLayout((LinearLayout) root, cancel, chkRemoveWatermark, createVideo, fixedVideoSize, gotoMyCoins, toggleQualityView, qualitySpinner, titleInput, videoNameCont, watermarkExplanation, watermarkHelp, watermarkNoCoinsAvailable);
                                                        LinearLayout linearLayout = binding.getRootLayout();
                                                        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.root");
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
        // Reached only when a lookup returned null; the full resource name of that id goes into
        // the exception message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag goes into every saved state of this fragment, so any recreation from that state
        // takes the early branch in onViewCreated.
        super.onSaveInstanceState(outState);
        outState.putBoolean("closeMeWhenRestoring", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A dialog recreated from saved state is closed instead of being shown again
        if (savedInstanceState != null && savedInstanceState.getBoolean("closeMeWhenRestoring", false)) {
            // The runnable is posted to run after the current view setup. On this path no
            // listeners or texts are set on the restored views.
            view.post(new androidx.activity.b_2(this, 19));
        } else {
            if (videoWidth == -1) {
                final Spinner qualitySpinner = (Spinner) binding.imageView;
                Intrinsics.checkNotNullExpressionValue(qualitySpinner, "binding.qualitySpinner");
                ArrayList<String> spinItems = new ArrayList<>();
                spinItems.add("240p");
                // The checks are cumulative. A sourceHeight of 720 gives 240p, 360p, 480p and
                // 720p; 1080 or more adds 1080p; anything below 360 leaves only 240p.
                if (sourceHeight >= 360) spinItems.add("360p");
                if (sourceHeight >= 480) spinItems.add("480p");
                if (sourceHeight >= 720) spinItems.add("720p");
                if (sourceHeight >= 1080) spinItems.add("1080p");
                // getActivity can return null when the fragment is not attached, and in that case
                // no adapter is set here.
                FragmentActivity context = ExportDialog.this.getActivity();
                if (context != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinItems);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    qualitySpinner.setAdapter(adapter);
                }
                // The default is min(2, count-1). With four entries this gives row 2 ("480p");
                // with sourceHeight 360 there are two entries, so it gives row 1 ("360p"); with a
                // single entry it gives row 0.
                if (qualityPosition == -1)
                    qualityPosition = Math.min(2, qualitySpinner.getAdapter().getCount() - 1);
                // The stored position is applied before the selection listener is attached, so
                // restoring it does not go through QualitySelectListener's setup path.
                qualitySpinner.setSelection(qualityPosition);
                qualitySpinner.setOnItemSelectedListener(new QualitySelectListener(ExportDialog.this));
            } else {
                // Fixed-size path: the size label is passed to q1_2.N, while the spinner and its
                // label are passed to q1_2.x, so no quality is chosen here.
                TextView fixedVideoSize = binding.counterView;
                Intrinsics.checkNotNullExpressionValue(fixedVideoSize, "binding.fixedVideoSize");
                q1_2.N(fixedVideoSize);
                Spinner qualitySpinner = (Spinner) binding.imageView;
                Intrinsics.checkNotNullExpressionValue(qualitySpinner, "binding.qualitySpinner");
                q1_2.x(qualitySpinner);
                TextView qualityLabel = binding.timeView;
                Intrinsics.checkNotNullExpressionValue(qualityLabel, "binding.qualityLabel");
                q1_2.x(qualityLabel);
                binding.counterView.setText(videoWidth + "x" + videoHeight);
            }
            EditText titleInput = (EditText) binding.inputField;
            Intrinsics.checkNotNullExpressionValue(titleInput, "binding.titleInput");
            // nextInt(1000000) gives 0 to 999999, e.g. "video_4821". The name is stored in the
            // field, so a later view of the same instance reuses it instead of drawing a new one.
            if (videoName == null) videoName = "video_" + new Random().nextInt(1000000);
            titleInput.setText(videoName);
            // One listener, given both this dialog and the title input, is shared by four
            // controls, including the ImageButton held in footerButton.
            View.OnClickListener actionListener = new ExportActionListener(ExportDialog.this, 4, titleInput);
            ((Button) binding.primaryButton).setOnClickListener(actionListener);
            ((Button) binding.secondaryButton).setOnClickListener(actionListener);
            ((Button) binding.titleView).setOnClickListener(actionListener);
            ((ImageButton) binding.footerButton).setOnClickListener(actionListener);
            // These three views are passed to q1_2.x on every non-restored setup. gotoMyCoins is
            // the same titleView field that received the action listener just above.
            TextView watermarkExplanation = (TextView) binding.contentFrame;
            Intrinsics.checkNotNullExpressionValue(watermarkExplanation, "binding.watermarkExplanation");
            q1_2.x(watermarkExplanation);
            TextView watermarkNoCoinsAvailable = (TextView) binding.actionButton;
            Intrinsics.checkNotNullExpressionValue(watermarkNoCoinsAvailable, "binding.watermarkNoCoinsAvailable");
            q1_2.x(watermarkNoCoinsAvailable);
            Button gotoMyCoins = (Button) binding.titleView;
            Intrinsics.checkNotNullExpressionValue(gotoMyCoins, "binding.gotoMyCoins");
            q1_2.x(gotoMyCoins);
            final CheckBox chkRemoveWatermark = (CheckBox) binding.toggleView;
            Intrinsics.checkNotNullExpressionValue(chkRemoveWatermark, "binding.chkRemoveWatermark");
            // Restoration only happens when savedStateCount is positive; a count of 0 leaves the
            // checkbox as the layout defines it.
            if (savedStateCount > STATE_NONE) {
                chkRemoveWatermark.setChecked(ExportDialog.this.removeWatermark);
            }
            // The listener is attached after setChecked, so restoring the saved value does not
            // fire ExportCheckListener.
            chkRemoveWatermark.setOnCheckedChangeListener(new ExportCheckListener(ExportDialog.this, 1));
        }
    }

    /**
     * Reads the current widgets through binding, so it needs the view to exist. The name saved is
     * whatever is in the text field, not the videoName field.
     */
    public final void saveState(Bundle bundle) {
        EditText titleInput = (EditText) binding.inputField;
        Intrinsics.checkNotNullExpressionValue(titleInput, "binding.titleInput");
        CheckBox chkRemoveWatermark = (CheckBox) binding.toggleView;
        Intrinsics.checkNotNullExpressionValue(chkRemoveWatermark, "binding.chkRemoveWatermark");
        String videoName = titleInput.getText().toString();
        boolean removeWatermark = chkRemoveWatermark.isChecked();
        // Clearing the bundle first drops keys from any earlier write, so the bundle ends with
        // exactly these three entries.
        bundle.clear();
        bundle.putString("videoName", videoName);
        bundle.putBoolean("removeWatermark", removeWatermark);
        // This can be -1 when the fixed-size path ran and no row was ever chosen.
        bundle.putInt("qualitySpinnerPos", qualityPosition);
    }

    /**
     * Dismissal saves the state held by the holder's listener dialog, which may be a different
     * ExportDialog instance from this one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        FragmentWithListener handler = holder;
        if (handler != null) {
            try {
                ExportDialog exportDialog = handler.listener;
                // exportState is read from the host activity of the holder's fragment; saveState
                // overwrites its whole contents.
                Bundle bundle = handler.fragment.getHostActivity().exportState;
                if (bundle != null) {
                    exportDialog.saveState(bundle);
                } else {
                    // The Kotlin intrinsic throws UninitializedPropertyAccessException when
                    // exportState was never set; the catch below logs it, so dismissal still
                    // completes.
                    Intrinsics.throwUninitializedPropertyAccessException("exportState");
                    throw null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
