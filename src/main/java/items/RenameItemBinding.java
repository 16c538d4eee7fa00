package items;

import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of diag_rename_item (the rename dialog). The root is passed twice, as root and as
 * the layout's container; kind is the layout's number among the app's bindings and changes nothing.
 */
public final class RenameItemBinding {
    public final ConstraintLayout root;
    public final Button cancel;
    public final ConstraintLayout container;
    public final Button rename;
    public final EditText title;

    /** The click handler's name for the name field. */
    public EditText getNameInput() { return title; }

    public RenameItemBinding(ConstraintLayout root, Button cancel, ConstraintLayout container, Button rename, EditText title,
                             int kind) {
        this.root = root;
        this.cancel = cancel;
        this.container = container;
        this.rename = rename;
        this.title = title;
    }
}
