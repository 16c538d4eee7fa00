package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pellania.melrarel.R;

import app.navigation.BillingResult;
import kotlin.jvm.functions.Function0;
import ui.click.ClickDispatcher;

/**
 * Shows the signed-in Google account (title, name, email) with two buttons: log out and change
 * user. Both close the dialog (ClickDispatcher kind 8) and run onSignOut or onSwitchAccount.
 */
public final class AccountDialog extends DialogFragment {
    public String title;
    public BillingResult account;
    public Function0 onSignOut;
    public Function0 onSwitchAccount;

    // The click handler's names for the two callbacks.
    public Function0 getOnLogOut() { return onSignOut; }
    public Function0 getOnChangeUser() { return onSwitchAccount; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diag_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.account_title)).setText(title);
        if (account != null) {
            ((TextView) view.findViewById(R.id.account_name)).setText(account.displayName);
            ((TextView) view.findViewById(R.id.account_email)).setText(account.email);
        }
        ClickDispatcher clickListener = new ClickDispatcher(this, 8);
        view.findViewById(R.id.log_out).setOnClickListener(clickListener);
        view.findViewById(R.id.change_user).setOnClickListener(clickListener);
    }
}
