package databinding;

import android.widget.Button;
import android.widget.ScrollView;

/**
 * View binding of diag_trim_help (the audio trimmer's help). The root is passed twice, as root and
 * as the layout's container; kind and flags are the layout's number among the app's bindings and
 * change nothing.
 */
public final class TrimHelpBinding {
    public final ScrollView root;
    public final ScrollView container;
    public final Button ok;

    public TrimHelpBinding(ScrollView root, ScrollView container, Button ok, int kind, int flags) {
        this.root = root;
        this.container = container;
        this.ok = ok;
    }
}
