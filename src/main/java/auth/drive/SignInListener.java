package auth.drive;

import app.navigation.BillingResult;

/**
 * Listener for events from the Google sign-in helper object.
 */

public interface SignInListener {

    /**
     * SignInAccountHandler passes the account's display name, email and photo URL here.
     */
    void onSignedIn(BillingResult billingResult);

    /**
     * SignInDelegate type 0 relays cancellation here.
     */
    void onCancel();

}
