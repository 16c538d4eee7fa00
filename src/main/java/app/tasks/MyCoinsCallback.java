/*
 * Handles the two outcomes of a coins request for MyCoinsFragment, with the index chosen at
 * construction deciding how each callback reacts. onComplete shows an error for indices 0 and 1,
 * and index 1 also zeroes the global balance, while onResult refreshes the display. For index 1,
 * onResult parses the returned text as the new balance. Any index other than 0 or 1 only hides the
 * wait dialog, and onResult also refreshes the display.
 */
package app.tasks;

import android.content.Context;
import android.widget.Toast;

import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import kotlin.jvm.internal.Intrinsics;
import auth.drive.CoinsListener;

public final class MyCoinsCallback implements CoinsListener {
    public final int $case;
    public final MyCoinsFragment fragment;

    public MyCoinsCallback(MyCoinsFragment fragment, int index) {
        this.$case = index;
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        int caseIndex = this.$case;
        MyCoinsFragment myCoinsFragment = this.fragment;
        switch (caseIndex) {
            case 0:
                com.google.android.gms.internal.play_billing.q1_2.T(myCoinsFragment.getHostActivity(), null, R.string.error_try_again_later, null, 5);
                break;
            case 1:
                myCoinsFragment.getHostActivity().hidePleaseWait();
                Context context = myCoinsFragment.getHostActivity();
                String string = context.getString(R.string.error_try_again_later);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(stringId)");
                // Duration 1 is Toast.LENGTH_LONG and gravity 48 is Gravity.TOP. The vertical
                // offset comes from a helper given 64 and the context.
                Toast makeText = Toast.makeText(context, string, 1);
                makeText.setGravity(48, 0, com.google.android.gms.internal.play_billing.q1_2.j(64, context));
                makeText.show();
                myCoinsFragment.getHostActivity();
                // The global balance is reset to 0 before the display refresh, so after this
                // failure the screen shows zero coins.
                MainActivity.coins = 0;
                myCoinsFragment.updateCoinsDisplay();
                break;
            default:
                myCoinsFragment.getHostActivity().hidePleaseWait();
                break;
        }
    }

    @Override
    public final void onResult(String str) {
        int caseIndex = this.$case;
        MyCoinsFragment myCoinsFragment = this.fragment;
        switch (caseIndex) {
            case 0:
                myCoinsFragment.updateCoinsDisplay();
                break;
            case 1:
                myCoinsFragment.getHostActivity().hidePleaseWait();
                myCoinsFragment.getHostActivity();
                Intrinsics.checkNotNull(str);
                // str must be a decimal integer. Null fails checkNotNull, and text such as "12a"
                // throws NumberFormatException before the balance or the display changes.
                MainActivity.coins = Integer.parseInt(str);
                myCoinsFragment.updateCoinsDisplay();
                // Pending coins are claimed only after the new balance has been stored and shown.
                MyCoinsFragment.claimPendingCoins(myCoinsFragment);
                break;
            default:
                myCoinsFragment.getHostActivity().hidePleaseWait();
                myCoinsFragment.updateCoinsDisplay();
                break;
        }
    }
}
