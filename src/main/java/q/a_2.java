package q;

import android.content.Context;
import android.widget.Toast;

import toast.ToastUtils;

/** Toast helper of the app that MainFragment calls by this name; ToastUtils shows the toast. */
public final class a_2 {
    private a_2() {
    }

    public static void e(int yOffsetDp, Context context, Toast toast, int gravity, int xOffset) {
        ToastUtils.show(yOffsetDp, context, toast, gravity, xOffset);
    }
}
