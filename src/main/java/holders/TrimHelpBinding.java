package holders;

import android.widget.ScrollView;
import android.widget.TextView;

/**
 * View binding of layout fr_help, built by HelpFragment.onCreateView after it has looked up each view.
 */
public final class TrimHelpBinding {
    public final ScrollView root;
    public final TextView primaryText;
    public final TextView privacyPolicy;

    public TrimHelpBinding(ScrollView root, TextView primaryText, TextView privacyPolicy) {
        this.root = root;
        this.primaryText = primaryText;
        this.privacyPolicy = privacyPolicy;
    }

    /** As the fragment calls it: the trailing int is the id R8 gave this binding when it merged the bindings. */
    public TrimHelpBinding(ScrollView root, TextView primaryText, TextView privacyPolicy, int classId, int unused) {
        this(root, primaryText, privacyPolicy);
    }
}
