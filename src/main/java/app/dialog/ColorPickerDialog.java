/*
 * A dialog fragment with a colour wheel, a saturation/value bar, an opacity bar, a strip of recent
 * colours and two buttons. Before it is shown, the host sets the starting colour, the opacity
 * flag, the recent-colour list and the callback. onCreateView inflates the layout, checks that
 * every required view exists and keeps them in a binding. onViewCreated then links the bars to the
 * wheel and seeds it with the starting colour. Both buttons share one ExportActionListener built
 * from this dialog and the wheel. The binding exists only between onCreateView and onDestroyView.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.q1_2;
import com.bumptech.glide.f_2;
import com.pellania.melrarel.R;
import com.pellania.melrarel.RecentColors;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import androidx.fragment.app.DialogFragment;

import adapters.ExportActionListener;

import binding.AlertBinding;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class ColorPickerDialog extends DialogFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    public AlertBinding binding;
    public Function1 callback;
    public int centerColor;
    /**
     * Raw list handed to the recent-colours strip; null leaves the strip exactly as the layout
     * defines it.
     */
    public ArrayList recentColors;
    /**
     * When true, onViewCreated forces the opacity bar to 255 and passes the bar to q1_2.x.
     */
    public boolean showOpacity;

    // The editor's names: an outline colour has no opacity; the starting colour; the callback.
    public boolean getOutlineMode() { return showOpacity; }
    public void setOutlineMode(boolean outlineMode) { showOpacity = outlineMode; }
    public int getColor() { return centerColor; }
    public void setColor(int color) { centerColor = color; }
    public Function1 getListener() { return callback; }
    public void setListener(Function1 listener) { callback = listener; }

    public ColorPickerDialog() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diag_color_picker, container, false);
        // i always holds the ID being looked up, so the error thrown below names the first view
        // that was not found.
        int i = R.id.cancel;
        Button button = (Button) view.findViewById(i);
        if (button != null) {
            i = R.id.opacitybar;
            OpacityBar opacityBar = (OpacityBar) view.findViewById(i);
            if (opacityBar != null) {
                i = R.id.picker;
                ColorPicker colorPicker = (ColorPicker) view.findViewById(i);
                if (colorPicker != null) {
                    i = R.id.rc_container;
                    RecentColors recentColors = (RecentColors) view.findViewById(i);
                    if (recentColors != null) {
                        i = R.id.rc_label;
                        TextView textView = (TextView) view.findViewById(i);
                        if (textView != null) {
                            i = R.id.rename;
                            Button button2 = (Button) view.findViewById(i);
                            if (button2 != null) {
                                i = R.id.svbar;
                                SVBar sVBar = (SVBar) view.findViewById(i);
                                if (sVBar != null) {
                                    // Reached only when all seven lookups succeeded; the cast
                                    // means the layout's root must be a LinearLayout.
                                    AlertBinding alertBinding = new AlertBinding((LinearLayout) view, button, opacityBar, colorPicker, recentColors, textView, button2, sVBar, 8);
                                    this.binding = alertBinding;
                                    LinearLayout root = (LinearLayout) alertBinding.root;
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }

        // If any lookup returned null, i still holds that view's ID; a missing svbar, for example,
        // produces a message naming the svbar resource.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed view hierarchy; anything that reads binding
        // after this point gets a NullPointerException.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // These casts are not checked because onCreateView has already thrown if any of these
        // views was missing.
        ColorPicker colorPicker = (ColorPicker) view.findViewById(R.id.picker);
        SVBar sVBar = (SVBar) view.findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) view.findViewById(R.id.opacitybar);
        // Link both bars to the picker and give them its current colour
        colorPicker.addSVBar(sVBar);
        colorPicker.addOpacityBar(opacityBar);
        // Old and new centre are given the same starting colour, so the wheel opens with no
        // difference between the two halves.
        colorPicker.setOldCenterColor(this.centerColor);
        colorPicker.setNewCenterColor(this.centerColor);
        colorPicker.setColor(this.centerColor);
        if (this.showOpacity) {
            // 255 is full opacity, so the picked colour starts fully opaque in this mode.
            opacityBar.setOpacity(255);
            q1_2.x(opacityBar);
        }

        RecentColors recentContainer = (RecentColors) view.findViewById(R.id.rc_container);
        recentContainer.setOnTouchListener(new RecentColorTouchListener(recentContainer, colorPicker));
        // A null list leaves both the strip's colours and its visibility unchanged; a non-empty
        // list goes to q1_2.N and an empty one to q1_2.x.
        if (this.recentColors != null) {
            recentContainer.setColors(this.recentColors);
            if (this.recentColors.size() > 0) {
                q1_2.N(recentContainer);
            } else {
                q1_2.x(recentContainer);
            }
        }

        // A single instance serves both buttons; it is built from the dialog, the constant 3 and
        // the wheel, with no argument that names a button.
        ExportActionListener clickListener2 = new ExportActionListener(this, 3, colorPicker);
        ((Button) this.binding.cancel).setOnClickListener(clickListener2);
        ((Button) this.binding.rename).setOnClickListener(clickListener2);
    }
}
