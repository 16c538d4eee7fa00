package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast placed with the given gravity, x offset and a y offset of {@code yOffsetDp} dp (the screens
 * pass 64 dp below the top: {@code show(64, context, toast, Gravity.TOP, 0)}).
 */
public class ToastUtils {
    protected ToastUtils() {
    }

    /** The name ProjectBackupTask calls show by. */
    public static void showToast(int yOffsetDp, Context context, Toast toast, int gravity, int xOffset) { show(yOffsetDp, context, toast, gravity, xOffset); }

    public static void show(int yOffsetDp, Context context, Toast toast, int gravity, int xOffset) {
        int yOffset = Math.round(yOffsetDp * context.getResources().getDisplayMetrics().density);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
