package app.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import adapters.ThumbnailsAdapter;
import androidx.lifecycle.j0_2;
import checks.Preconditions;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MainFragment;
import core.Unit;
import functions.ActionCallback;
import functions.BooleanCallback;
import lambdas.BooleanHolder;
import lambdas.LambdaBase;
import lambdas.LongHolder;
import lambdas.ResultHolder;
import app.melrarel.util.VideoFileHelper;

import java.io.File;

/**
 * Per-frame step of a thumbnail job. It draws the frame, saves the thumbnail, advances progress,
 * then schedules the next frame or finishes. The holders are shared by all frames of one job.
 */
public final class ThumbnailCallback extends LambdaBase implements BooleanCallback {
    public final Canvas canvas;
    public final Rect rect;
    public final Paint paint;
    public final File file;
    public final long timestamp;
    public final ResultHolder counter;
    public final Bitmap thumbnail;
    public final LongHolder progress;
    public final float durationSec;
    public final MainFragment fragment;
    public final int total;
    public final BooleanHolder cancelFlag;
    public final ActionCallback onDone;

    public ThumbnailCallback(Canvas canvas, Rect rect, Paint paint, File file, long j, ResultHolder resultHolder, Bitmap bitmap, LongHolder longHolder, float f, MainFragment mainFragment, int i, BooleanHolder booleanHolder, ActionCallback actionCallback) {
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
        this.canvas.drawBitmap(frame, null, rect, this.paint);
        ResultHolder resultHolder = this.counter;
        int index = resultHolder.value;
        // The index is read before the increment, so the first file is t<timestamp>-0.webp, for
        // example t42-0.webp.
        String name = "t" + this.timestamp + "-" + index + ".webp";
        File dir = this.file;
        File file2 = new File(dir, name);
        Bitmap bitmap = this.thumbnail;
        Preconditions.checkNotNullValue(bitmap, "thumbBmp");
        VideoFileHelper.saveBitmap(file2, bitmap);
        resultHolder.value++;
        LongHolder longHolder = this.progress;
        // Progress advances in microseconds, so 0.5 s adds 500000.
        longHolder.value += (long) (this.durationSec * 1000000);
        MainFragment mainFragment = this.fragment;
        j0_2 progressPercent = mainFragment.n().getViewModel().progressPercent;
        // Integer percent, so 2 of 3 frames shows 66. A total of 0 would throw
        // ArithmeticException.
        int percent = resultHolder.value * 100;
        int total = this.total;
        progressPercent.h(percent / total);
        // Go on with the next frame unless all are done or the job was cancelled
        if (resultHolder.value < total && !this.cancelFlag.value) {
            q1_2.D(com.bumptech.glide.c_2.o(mainFragment), null,
                    new PlaybackDelayTask(mainFragment, longHolder, null), 3);
        } else {
            mainFragment.n().getViewModel().hideProgress();
            ThumbnailsAdapter thumbnailsAdapter = mainFragment.thumbnailsAdapter;
            if (thumbnailsAdapter == null) {
                Preconditions.throwUninitialized("thumbnailsAdapter");
                throw null;
            }
            thumbnailsAdapter.refresh(false);
            // The shared bitmap is recycled only at the end, because every earlier frame reuses
            // it.
            bitmap.recycle();
            mainFragment.n().hidePleaseWait();
            this.onDone.invoke();
        }
        return Unit.INSTANCE;
    }
}
