/*
 * Shows a long toast near the top of the screen when the player dialog's MediaPlayer reports an
 * error.
 */
package app.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.R;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayerDialog owner;

    public ErrorListener(PlayerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Fragment fragment = this.owner;
        Context context = fragment.requireActivity();
        String message = context.getString(R.string.something_went_wrong);
        Toast toast = Toast.makeText(context, message, 1);
        // 48 is Gravity.TOP; the vertical offset comes from q1_2.j with 64 and the context.
        toast.setGravity(48, 0, q1_2.j(64, context));
        toast.show();
        // Returning false leaves the error unhandled, so MediaPlayer then calls the completion
        // listener, which rewinds the dialog.
        return false;
    }
}
