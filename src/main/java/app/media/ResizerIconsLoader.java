/*
 * Runs as a coroutine body that loads three vector drawables, the resize icon and the start and
 * end resizer icons. Each one is converted through u5.e_2.D, and the results are stored in static
 * fields of MainActivity. invoke builds a fresh instance and runs the body directly, so all three
 * fields are set before it returns.
 */
package app.media;

import androidx.core.content.res.ResourcesCompat;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

public final class ResizerIconsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ResizerIconsLoader(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResizerIconsLoader(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invokeSuspend has no suspension points, so the body finishes inside this call and Unit
        // is returned.
        ResizerIconsLoader resizerIconsLoader = (ResizerIconsLoader) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resizerIconsLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure if the coroutine was resumed with one.
        ResultKt.throwOnFailure(obj);

        int paddingDP = MainActivity.iconPaddingPx;

        androidx.appcompat.app.AppCompatActivity appCompatActivity = this.activity;
        Resources resources = appCompatActivity.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // No theme is passed; a missing drawable makes checkNotNull throw before any field is
        // written.
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_resize_24dp, null);
        Intrinsics.checkNotNull(drawable);
        // Overwrites MainActivity's shared static field on each run.
        MainActivity.cachedBitmap = u5.e_2.D(drawable);
        Resources resources2 = appCompatActivity.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "resources");
        Drawable drawable2 = ResourcesCompat.getDrawable(resources2, R.drawable.ic_start_resizer_24dp, null);
        Intrinsics.checkNotNull(drawable2);
        MainActivity.startResizeBitmap = u5.e_2.D(drawable2);
        Resources resources3 = appCompatActivity.getResources();
        Intrinsics.checkNotNullExpressionValue(resources3, "resources");
        Drawable drawable3 = ResourcesCompat.getDrawable(resources3, R.drawable.ic_end_resizer_24dp, null);
        Intrinsics.checkNotNull(drawable3);
        MainActivity.endResizeBitmap = u5.e_2.D(drawable3);
        return Unit.INSTANCE;
    }
}
