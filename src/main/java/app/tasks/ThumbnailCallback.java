/*
 * Per-frame callback of a thumbnail job on MainFragment. Each call draws the received frame into
 * rect, saves the thumbnail bitmap as a webp file and advances the job. State shared across calls
 * lives in the Ref holders: counter numbers the files and tracks progress, progress carries the
 * running time offset to the next step, and cancelFlag stops the chain. After each frame it
 * launches PlaybackDelayTask for the next one; when done or cancelled it hides progress, reloads
 * the thumbnail list, recycles the bitmap and calls onDone.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import adapters.ThumbnailsAdapter;
import androidx.lifecycle.MutableLiveData;
import checks.Preconditions;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MainFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import app.melrarel.util.VideoFileHelper;

import java.io.File;

public final class ThumbnailCallback extends Lambda implements Function1 {
    public final Canvas canvas;
    public final Rect rect;
    public final Paint paint;
    public final File file;
    public final long timestamp;
    public final Ref.IntRef counter;
    public final Bitmap thumbnail;
    public final Ref.LongRef progress;
    public final float durationSec;
    public final MainFragment fragment;
    public final int total;
    public final Ref.BooleanRef cancelFlag;
    public final Function0 onDone;

    public ThumbnailCallback(Canvas canvas, Rect rect, Paint paint, File file, long j, Ref.IntRef resultHolder, Bitmap bitmap, Ref.LongRef longHolder, float f, MainFragment mainFragment, int i, Ref.BooleanRef booleanHolder, Function0 actionCallback) {
        super(1);
        this.canvas = canvas;
        this.rect = rect;
        this.paint = paint;
        this.file = file;
        this.timestamp = j;
        this.counter = resultHolder;
        this.thumbnail = bitmap;
        this.progress = longHolder;
        this.durationSec = f;
        this.fragment = mainFragment;
        this.total = i;
        this.cancelFlag = booleanHolder;
        this.onDone = actionCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        Bitmap frame = (Bitmap) obj;
        Preconditions.checkNotNullParameter(frame, "bitmap");
        Rect rect = this.rect;
        // With a null source rect, the whole frame is drawn scaled to fill rect.
        this.canvas.drawBitmap(frame, null, rect, this.paint);
        Ref.IntRef resultHolder = this.counter;
        int index = resultHolder.element;
        // A file name is t, the job timestamp, a dash and the index: timestamp 42 and index 3 give
        // t42-3.webp.
        String name = "t" + this.timestamp + "-" + index + ".webp";
        File dir = this.file;
        File file2 = new File(dir, name);
        Bitmap bitmap = this.thumbnail;
        Preconditions.checkNotNullValue(bitmap, "thumbBmp");
        VideoFileHelper.saveBitmap(file2, bitmap);
        resultHolder.element++;
        Ref.LongRef longHolder = this.progress;
        // The offset grows by durationSec in microseconds; 0.5 s adds 500000.
        longHolder.element += (long) (this.durationSec * 1000000);
        MainFragment mainFragment = this.fragment;
        MutableLiveData progressPercent = mainFragment.n().getViewModel().selectedIndex;
        // Multiplying before dividing keeps whole-percent precision: 3 frames of 8 give 300 / 8 =
        // 37.
        int percent = resultHolder.element * 100;
        int total = this.total;
        progressPercent.postValue(percent / total);
        // Go on with the next frame unless all are done or the job was cancelled
        if (resultHolder.element < total && !this.cancelFlag.element) {
            // Cancellation is checked only after the current frame is saved. The next step runs in
            // the fragment's lifecycle scope, which ends when the fragment's lifecycle is
            // destroyed.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new PlaybackDelayTask(mainFragment, longHolder, null));
        } else {
            mainFragment.n().getViewModel().hideProgress();
            ThumbnailsAdapter thumbnailsAdapter = mainFragment.thumbnailsAdapter;
            if (thumbnailsAdapter == null) {
                Preconditions.throwUninitialized("thumbnailsAdapter");
                throw null;
            }
            thumbnailsAdapter.refresh(false);
            // The thumbnail bitmap is recycled only on this final path, after its last save,
            // because earlier calls still save it.
            bitmap.recycle();
            mainFragment.n().hidePleaseWait();
            this.onDone.invoke();
        }
        return Unit.INSTANCE;
    }
}
