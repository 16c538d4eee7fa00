package app.theme;

import android.content.Context;

/** Screen-size helpers of the app. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** dp → px with the screen density of context. */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
