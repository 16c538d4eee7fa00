/*
 * Finishes a coin update on MyCoinsFragment; both outcomes hide the wait indicator and refresh the
 * coins display.
 */
package app.tasks;

import android.content.Context;
import android.widget.Toast;

import checks.Preconditions;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import auth.drive.CoinsListener;

public final class MyCoinsResultCallback implements CoinsListener {
    public final MyCoinsFragment fragment;
    public final int newCoins;

    public MyCoinsResultCallback(MyCoinsFragment myCoinsFragment, int i) {
        fragment = myCoinsFragment;
        newCoins = i;
    }

    @Override
    public final void onResult(String str) {
        MyCoinsFragment fragment = this.fragment;
        fragment.n().hidePleaseWait();
        fragment.n();
        // The new count is the one fixed at construction and does not depend on the result string;
        // because the field is static, every screen that reads it sees the change.
        MainActivity.coins = newCoins;
        fragment.updateCoinsDisplay();
    }

    @Override
    public final void onComplete() {
        MyCoinsFragment fragment = this.fragment;
        fragment.n().hidePleaseWait();
        Context n = fragment.n();
        String string = n.getString(R.string.something_went_wrong);
        Preconditions.checkNotNullValue(string, "context.getString(stringId)");
        Toast makeText = Toast.makeText(n, string, 1);
        makeText.setGravity(48, 0, q1_2.j(64, n));
        makeText.show();
        // On failure the display is refreshed with the count unchanged.
        fragment.updateCoinsDisplay();
    }
}
