/*
 * Holds the eight views of the colour picker dialog, so its code reaches them by field rather than
 * by id lookups; it stores references and does no work of its own.
 */
package binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.pellania.melrarel.RecentColors;

/**
 * View binding of diag_color_picker (the colour picker dialog). kind is the layout's number among
 * the app's bindings and changes nothing.
 */
public final class AlertBinding {
    public final LinearLayout root;
    public final Button cancel;
    public final OpacityBar opacitybar;
    public final ColorPicker picker;
    public final RecentColors rcContainer;
    public final TextView rcLabel;
    public final Button rename;
    public final SVBar svbar;

    public AlertBinding(LinearLayout root, Button cancel, OpacityBar opacitybar, ColorPicker picker, RecentColors rcContainer,
                        TextView rcLabel, Button rename, SVBar svbar, int kind) {
        // Each field is final and set once here; nothing checks for null, so a missing view is
        // stored as null.
        this.root = root;
        this.cancel = cancel;
        this.opacitybar = opacitybar;
        this.picker = picker;
        this.rcContainer = rcContainer;
        this.rcLabel = rcLabel;
        this.rename = rename;
        this.svbar = svbar;
    }
}
