package app.navigation;

import android.net.Uri;

/**
 * The signed-in Google user as the app shows it: name, email and photo. (Named so by the app; it has nothing
 * to do with Play Billing.)
 */
public final class BillingResult {
    public final String displayName;
    public final String email;
    public final Uri photoUrl;

    public BillingResult(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }
}
