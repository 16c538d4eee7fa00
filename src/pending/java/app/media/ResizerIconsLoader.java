package app.media;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

/**
 * Loads three resizer icons into static bitmaps on MainActivity. Code that reads those statics
 * before this runs sees their earlier values.
 */
public final class ResizerIconsLoader extends g8.f_2 implements k8.p_2 {
    public final MainActivity activity;

    public ResizerIconsLoader(MainActivity mainActivity, e8.e_2 continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final e8.e_2 b(Object obj, e8.e_2 continuation) {
        return new ResizerIconsLoader(this.activity, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        ResizerIconsLoader resizerIconsLoader = (ResizerIconsLoader) b((t8.s_2) obj, (e8.e_2) obj2);
        b8.g_2 unit = b8.g_2.a;
        resizerIconsLoader.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object obj) {
        l4.a_2.z(obj);

        int paddingDP = MainActivity.iconPaddingPx;

        androidx.appcompat.app.a_2 appCompatActivity = this.activity;
        Resources resources = appCompatActivity.getResources();
        j5.a_2.d(resources, "resources");
        Drawable drawable = b0.r.b(resources, R.drawable.ic_resize_24dp, null);
        j5.a_2.b(drawable);
        // Each result goes into a static, so it is shared by every MainActivity instance.
        MainActivity.cachedBitmap = u5.e_2.D(drawable);
        Resources resources2 = appCompatActivity.getResources();
        j5.a_2.d(resources2, "resources");
        Drawable drawable2 = b0.r.b(resources2, R.drawable.ic_start_resizer_24dp, null);
        j5.a_2.b(drawable2);
        MainActivity.startResizeBitmap = u5.e_2.D(drawable2);
        Resources resources3 = appCompatActivity.getResources();
        j5.a_2.d(resources3, "resources");
        Drawable drawable3 = b0.r.b(resources3, R.drawable.ic_end_resizer_24dp, null);
        j5.a_2.b(drawable3);
        MainActivity.endResizeBitmap = u5.e_2.D(drawable3);
        return b8.g_2.a;
    }
}
