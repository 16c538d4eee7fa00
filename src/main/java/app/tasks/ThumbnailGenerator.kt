/*
 * Sets up thumbnail extraction from the open video. It shows a cancellable wait dialog, sizes one
 * reusable ARGB bitmap close to the strip height, and empties the thumbnails directory. It then
 * installs ThumbnailCallback as the playback job's frame listener and seeks to the offset in
 * currentOffset. The callback shares the bitmap, canvas, paint, counters and cancellation flag
 * with this setup. ThumbnailGenerator forwards to generateThumbnails.
 */
package app.tasks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import app.melrarel.util.VideoFileHelper
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.R
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

suspend fun generateThumbnails(fragment: MainFragment, thumbnailsDir: File,
                               afterCallback: () -> Unit, cancellation: Ref.BooleanRef, maxDurationMs: Long,
                               aspectRatio: Float, thumbsHeight: Int) {

    val activity = fragment.mainActivity()
    activity.showPleaseWait(R.string.creating_thumbnails, PleaseWaitCallback(fragment, afterCallback, cancellation))
    val numberOfThumbs = Ref.IntRef()
    val currentOffset = Ref.LongRef()
    val videoWidth = activity.playerController!!.videoWidth
    val videoHeight = activity.playerController!!.videoHeight
    val height = fragment.resources.getDimensionPixelSize(R.dimen.thumbs_height)
    var sampleSize = 1
    var bitmapHeight = videoHeight / sampleSize
    // Doubles the divisor until the scaled height fits within thumbs_height. For example, a
    // 1080-pixel video and a 120-pixel strip give 1080, 540, 270, 135, 67, ending at sampleSize
    // 16.
    while (bitmapHeight > height) {
        sampleSize *= 2
        bitmapHeight = videoHeight / sampleSize
    }
    // If the last halving undershot below 80% of the target, it is undone to keep a sharper
    // bitmap. With 67 < 96, sampleSize goes back to 8 and the height to 135.
    if (sampleSize > 1 && (bitmapHeight < (height * 0.8f).toInt())) {
        sampleSize /= 2
    }
    // Both sides use the same divisor, so the bitmap keeps the video's proportions up to integer
    // rounding. The dimension read above sets only this bitmap size; thumbsHeight is passed on
    // separately.
    val bitmapWidth = videoWidth / sampleSize
    bitmapHeight = videoHeight / sampleSize
    val thumbnail = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(thumbnail)
    val paint = Paint()
    paint.isFilterBitmap = true
    val rect = Rect(0, 0, bitmapWidth, bitmapHeight)
    // Old thumbnails are removed before the new listener is installed.
    VideoFileHelper.deleteRecursively(thumbnailsDir)
    activity.playbackJob!!.frameListener = ThumbnailCallback(
        canvas, rect, paint, thumbnailsDir, maxDurationMs,
        numberOfThumbs, thumbnail, currentOffset, aspectRatio,
        fragment, thumbsHeight, cancellation, afterCallback
    )
    // currentOffset is a fresh LongRef holding 0 here, so this seeks to the first frame. The
    // callback holds the same ref.
    activity.playerController!!
        .seekToFrame(currentOffset.element)
}

/** The coroutine body MainFragment launches by this name: runs [generateThumbnails]. */
class ThumbnailGenerator(private val fragment: MainFragment, private val thumbnailsDir: File,
                         private val afterCallback: () -> Unit, private val cancellation: Ref.BooleanRef,
                         private val maxDurationMs: Long, private val aspectRatio: Float, private val thumbsHeight: Int, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = generateThumbnails(fragment, thumbnailsDir, afterCallback, cancellation, maxDurationMs, aspectRatio, thumbsHeight)
}
