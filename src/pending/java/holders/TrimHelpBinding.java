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
}
