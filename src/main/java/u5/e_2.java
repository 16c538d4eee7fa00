package u5;

import android.content.Context;

import java.io.File;

import app.melrarel.util.VideoFileHelper;
import com.pellania.melrarel.MainActivity;

/** File helpers of the app that MainFragment calls by this name; the work is done by VideoFileHelper. */
public final class e_2 {
    private e_2() {
    }

    public static void E(File target) { VideoFileHelper.deleteRecursively(target); }

    public static File I(Context context) { return VideoFileHelper.getCurrProjDir(context); }

    public static void u0(MainActivity activity, int stringRes, boolean isShort) { VideoFileHelper.showToast(activity, stringRes, isShort); }

    public static android.graphics.Bitmap D(android.graphics.drawable.Drawable drawable) { return VideoFileHelper.drawableToBitmap(drawable); }

    public static boolean F(Context context, File file) { return VideoFileHelper.isFileAccessible(context, file); }
}
