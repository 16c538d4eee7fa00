/*
 * Keeps the save-as dialog's root, its two buttons and its title field in final fields, each
 * assigned once from the matching constructor parameter.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * View binding of diag_save_as (the "save project as" dialog).
 */
public final class SaveAsBinding {
    public final LinearLayout root;
    public final Button cancel;
    public final Button save;
    public final EditText titleInput;

    /**
     * cancel and save share a type, so passing them in the wrong order still compiles.
     */
    public SaveAsBinding(LinearLayout root, Button cancel, Button save, EditText titleInput) {
        this.root = root;
        this.cancel = cancel;
        this.save = save;
        this.titleInput = titleInput;
    }
}
