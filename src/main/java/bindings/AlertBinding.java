package bindings;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of diag_my_alert (the general alert dialog). The root is passed twice, as root and
 * as the layout's container; kind is the layout's number among the app's bindings and changes
 * nothing.
 */
public final class AlertBinding {
    public final ConstraintLayout root;
    public final TextView body;
    public final Button cancel;
    public final CheckBox checkbox;
    public final EditText inputText;
    public final ConstraintLayout container;
    public final Button ok;
    public final TextView title;

    // The click handler's names for the checkbox and the text field.
    public CheckBox getCheckBox() { return checkbox; }
    public EditText getEditText() { return inputText; }

    public AlertBinding(ConstraintLayout root, TextView body, Button cancel, CheckBox checkbox, EditText inputText,
                        ConstraintLayout container, Button ok, TextView title, int kind) {
        this.root = root;
        this.body = body;
        this.cancel = cancel;
        this.checkbox = checkbox;
        this.inputText = inputText;
        this.container = container;
        this.ok = ok;
        this.title = title;
    }
}
