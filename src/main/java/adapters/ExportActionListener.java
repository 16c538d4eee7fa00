package adapters;

import android.view.View;
import android.widget.EditText;

import com.google.android.gms.internal.play_billing.q1_2;
import com.google.android.gms.internal.ads.y4_2;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.dialog.ColorPickerDialog;
import app.settings.AppSettings;
import app.dialog.ExportDialog;
import app.dialog.SaveAsDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Click listener shared by several rows and dialogs; kind picks the owner: 0 AudioChooserAdapter
 * row, 1 FontAdapter delete button, 2 ImagePickerAdapter cell, 3 ColorPickerDialog buttons,
 * 4 ExportDialog buttons, 5 SaveAsDialog buttons (there the EditText comes first).
 */
public final class ExportActionListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object extra;
    public static final int[] QUALITY_SIDES = {240, 360, 480, 720, 1080};

    public ExportActionListener(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                AudioChooserAdapter adapter = (AudioChooserAdapter) target;
                int position = ((AudioViewHolder) extra).getLayoutPosition();
                // A position outside the current list (the list is changing) is ignored.
                if (position >= 0 && position < adapter.differ.getCurrentList().size() && adapter.onItemClick != null) {
                    adapter.onItemClick.invoke(position);
                }
                return;
            }
            case 1: {
                FontAdapter adapter = (FontAdapter) target;
                int position = ((FontViewHolder) extra).getLayoutPosition();
                Function2 onDeleteFont = adapter.onDeleteFont;
                if (position >= 0 && position < adapter.items.size() && onDeleteFont != null) {
                    onDeleteFont.invoke(adapter.items.get(position), position);
                }
                return;
            }
            case 2: {
                ImagePickerAdapter adapter = (ImagePickerAdapter) target;
                int position = ((GridViewHolder) extra).getLayoutPosition();
                if (position >= 0 && position < adapter.differ.getCurrentList().size() && adapter.onItemClick != null) {
                    // A tap toggles the cell's mark; the screen is told how many are now selected.
                    app.media.MediaItem item = adapter.differ.getCurrentList().get(position);
                    item.selected = !item.selected;
                    adapter.notifyItemChanged(position);
                    int count = 0;
                    for (app.media.MediaItem each : adapter.differ.getCurrentList()) if (each.selected) count++;
                    adapter.onItemClick.invoke(count);
                }
                return;
            }
            case 3: {
                // Cancel only closes; the OK button (id rename) also hands the picked colour on.
                ColorPickerDialog dialog = (ColorPickerDialog) target;
                dialog.dismiss();
                if (v.getId() == R.id.rename && dialog.callback != null) {
                    dialog.callback.invoke(((ColorPicker) extra).getColor());
                }
                return;
            }
            case 4: {
                ExportDialog dialog = (ExportDialog) target;
                int id = v.getId();
                if (id == R.id.create_video) {
                    EditText titleInput = (EditText) extra;
                    String name = titleInput.getText().toString().trim();
                    if (name.isEmpty()) {
                        titleInput.setError(dialog.getString(R.string.empty_field));
                        return;
                    }
                    AppSettings.title = name;
                    AppSettings.fileName = name;
                    // No watermark spends a coin: the renderer leaves the logo out ("hw") and, once the
                    // video is made, VideoRendererFragment.startUpload lowers the Drive balance ("coco").
                    boolean noWatermark = dialog.removeWatermark && MainActivity.coins > 0;
                    q1_2.K(dialog.requireContext(), "hw", noWatermark);
                    q1_2.K(dialog.requireContext(), "coco", noWatermark);
                    if (noWatermark) MainActivity.coins--;
                    if (dialog.videoWidth == -1) {
                        // The spinner's rows are 240p, 360p, 480p, 720p and 1080p, as many as the
                        // source reaches; the row gives the shorter side, the preview the ratio.
                        int side = QUALITY_SIDES[Math.max(0, dialog.qualityPosition)];
                        y4_2 size = AppSettings.sizeForAspectRatio(MainActivity.bitmapWidth / (float) MainActivity.bitmapHeight, side);
                        AppSettings.outputWidth = size.c;
                        AppSettings.outputHeight = size.d;
                    } else {
                        AppSettings.outputWidth = dialog.videoWidth;
                        AppSettings.outputHeight = dialog.videoHeight;
                    }
                    // Dismissing also keeps name, watermark choice and quality row in exportState
                    // for the next time the dialog opens.
                    dialog.dismiss();
                    if (dialog.holder != null) {
                        dialog.holder.fragment.onPageSelected(R.id.destination_rendering);
                    }
                } else if (id == R.id.goto_my_coins) {
                    // The export dialog opens again when the user comes back from My Coins.
                    dialog.dismiss();
                    if (dialog.holder != null) {
                        dialog.holder.fragment.getHostActivity().isPaused = true;
                        dialog.holder.fragment.onPageSelected(R.id.destination_my_coins);
                    }
                } else if (id == R.id.watermark_help) {
                    View explanation = dialog.binding.contentFrame;
                    q1_2.V(explanation, explanation.getVisibility() != View.VISIBLE);
                } else {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                // Cancel only closes; save hands the typed name to the listener.
                SaveAsDialog dialog = (SaveAsDialog) extra;
                EditText titleInput = (EditText) target;
                if (v.getId() == R.id.save) {
                    String name = titleInput.getText().toString().trim();
                    if (name.isEmpty()) {
                        titleInput.setError(dialog.getString(R.string.empty_field));
                        return;
                    }
                    dialog.dismiss();
                    Function1 listener = dialog.listener;
                    if (listener != null) {
                        listener.invoke(name);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }
    }
}
