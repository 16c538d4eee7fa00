/*
 * Renders a lyrics video in a WorkManager coroutine worker, either from a sequence of images with
 * subtitles or by re-encoding a source video with subtitles drawn over it, then adds audio and
 * publishes the MP4. renderFrames first tries a single encoder fed frame by frame; when the image
 * path fails it falls back to prepareRendering, which splits the timeline into chunks at
 * nextThumbFrame boundaries, renders them on a thread pool, checks each chunk start against the
 * "ccf" list and joins the chunk files through JNI. Both paths then run convertAudio and
 * muxStreams and end in finishOutput, which publishes the file through MediaStore or a fallback
 * folder and frees temporary files and bitmaps. Render threads share per-slot arrays indexed by
 * thread number, the static cancelled and busy flags and the progress counters.
 * allocateFrameBitmaps must run before initBuffers, because its out-of-memory fallback can shrink
 * videoSize and the buffers are sized from videoSize afterwards.
 */
package com.pellania.melrarel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.PowerManager
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import app.video.FrameCaptureSurface as CodecOutputSurface
import app.video.FrameDecoder as VideoDecoder

import com.bumptech.glide.TrackMuxer
import com.google.android.gms.internal.ads.y4_2
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.fragments.VideoRendererFragment

import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.media.ChunkEncodeTask as ChunkRenderTask
import app.media.RendererHolder as FrameDrawCallback
import app.media.LyricsFrameRenderer as FrameRenderer
import app.media.RendererCallback as ProgressCallback
import app.media.SubtitleStyle as SubtitleFont
import app.media.ThumbnailFrame as Thumbnail
import app.soundtrack.SubtitleData
import android.preference.PreferenceManager
import androidx.exifinterface.media.ExifInterface
import app.media.VideoEncoder

import subtitle.SubtitleLayout

import t8.t_2

import app.melrarel.util.VideoFileHelper

class VideoRendererWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * subtitles and subtitleFont are lateinit, so they must be assigned before renderFrames or
     * prepareRendering passes them to SubtitleLayout.prepare and FrameRenderer; reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var subtitles: ArrayList<SubtitleData>
    var pendingSubtitles: ArrayList<Any>? = null
    lateinit var subtitleFont: SubtitleFont
    var fadeDuration = 0
    var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Volatile so that a write from one chunk thread is seen by the others without taking a lock.
     */
    @Volatile
    var completedChunks = 0

    /**
     * totalFrames bounds the image path: drawFrame refuses frames past it, renderChunks walks
     * chunk starts below it, and incrementProgress divides by it for the percentage.
     */
    @Volatile
    @JvmField
    var totalFrames = 0
    /** The next frame a chunk thread may claim (ChunkEncodeTask, under outputLock). */
    @JvmField
    var workerState = 0
    lateinit var subStrings: ArrayList<String>
    /** The background colour of frames without a picture, as WorkerStartContinuation names it. */
    var rotationAngle: Int
        get() = fadeDuration
        set(value) { fadeDuration = value }

    /**
     * Set only on the video-source path by initDecoder, which sets it back to null if the decoder
     * did not initialise; finishOutput releases both decoder and surface.
     */
    var videoDecoder: VideoDecoder? = null
    var outputSurface: CodecOutputSurface? = null
    /**
     * Counts drawn frames; incrementProgress raises it under progressLock, and renderFrames or
     * renderChunks set it straight to totalFrames when the work counts as done.
     */
    @JvmField
    var framesDone = 0
    /**
     * forcePortrait only matters in the out-of-memory fallback of allocateFrameBitmaps.
     */
    var forcePortrait = false
    /**
     * Set by renderFrames once SubtitleLayout.prepare has run, so a later pass in the same worker
     * does not lay out the subtitles again.
     */
    var subtitlesReady = false
    /**
     * frameBitmaps, frameRenderers, thumbBitmaps, thumbIndexes and pixelBuffers are parallel
     * arrays of threadCount slots; each render call only touches the slot at the index passed to
     * drawFrame as finishedTid.
     */
    var frameBitmaps: Array<Bitmap?>? = null
    var frameRenderers: Array<FrameRenderer?>? = null
    var thumbBitmaps: Array<Bitmap?>? = null
    /**
     * Per slot, the thumbnails index whose picture is held in thumbBitmaps; initBuffers fills it
     * with -1, so the first drawFrame of each slot always loads a picture.
     */
    var thumbIndexes: IntArray? = null
    /**
     * Filled with the last frame's pixels by drawFrame when isLast is set; allocated only when
     * initBuffers runs with needPixels true.
     */
    @JvmField
    var pixelBuffers: Array<IntArray?>? = null
    /**
     * Counts re-renders started by renderChunks; after 16 it stops retrying even if chunks are
     * still missing.
     */
    var retryCount = 0
    lateinit var thumbnails: ArrayList<Thumbnail>
    @JvmField
    val progressLock = Any()
    val audioEnabled = true
    val useDirectMux = true
    /**
     * Overwritten before use: renderFrames sets 1 and prepareRendering sets half the processor
     * count; every slot array is sized from it.
     */
    var threadCount = 4
    /**
     * Last reported percentage, shared by all three report methods and updateNotification;
     * starting at -1 lets a first report of 0 through the equality check.
     */
    var lastProgress = -1
    /**
     * Sets chunk length: nextThumbFrame places each chunk start frameRateLimit * 12 frames after
     * the previous one, so the default 40 gives 480 frames before any transition adjustment.
     */
    var frameRateLimit = 40

    /**
     * Fetched during construction through applicationContext, which is available once the
     * CoroutineWorker constructor has run.
     */
    val notificationManager =
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Its c and d fields are used as width and height throughout, for example in
     * Bitmap.createBitmap and the Rect bounds; allocateFrameBitmaps may reduce them.
     */
    var videoSize = y4_2(0, 0)

    init {
        workDataOf("work_progress_type" to 0, "work_progress" to framesDone)
    }

    companion object {
        /**
         * Static and volatile, so a stop raised by stopWork or a failed render is seen by every
         * chunk thread and checked by drawFrame before each frame; being static, it is shared by
         * every instance in the process.
         */
        @Volatile
        @JvmField
        var cancelled = false
        /**
         * Result of the last finishOutput: the MediaStore Uri, or null when publishing failed or
         * the render was cancelled.
         */
        var outputUri: Uri? = null
        /**
         * Polled by waitWhileBusy, so drawFrame blocks for as long as it is true.
         */
        @JvmField
        var busy = false

        /**
         * Guards recycling of thumbBitmaps in drawFrame, so two threads cannot check and recycle a
         * shared bitmap at the same time.
         */
        val bitmapLock = Any()
        @JvmField
        val outputLock = Any()
        @JvmField
        val stateLock = Any()

        // The instance calls under the static forms other files use.
        @JvmStatic
        fun isOrderDone(worker: VideoRendererWorker, order: Int) = worker.wasOrderCreated(order)
        @JvmStatic
        fun addOrder(worker: VideoRendererWorker, order: Int) = worker.addToCreatedOrders(order)
        @JvmStatic
        fun reportCreatingProgress(worker: VideoRendererWorker, percent: Int) = worker.reportCreatingProgress(percent)
        suspend fun renderFrames(worker: VideoRendererWorker) = worker.renderFrames()

        /**
         * Polls busy every 50 ms on the calling thread; an interrupt is printed and the loop keeps
         * waiting.
         */
        @JvmStatic
        fun waitWhileBusy() {
            while (busy) {
                try { Thread.sleep(50L) } catch (e: InterruptedException) { e.printStackTrace() }
            }
        }

        /**
         * Picks an encoder bitrate from t_2.r, with the higher table when preview is true; for
         * example 720 gives 3,400,000 with preview and 3,000,000 without, and any value outside
         * the four listed falls to the else entry.
         */
        fun getBitrate(preview: Boolean): Int {
            val q = t_2.r
            return if (preview) {
                when (q) {
                    240 -> 500000
                    360 -> 1000000
                    480 -> 1600000
                    720 -> 3400000
                    else -> 8000000
                }
            } else {
                when (q) {
                    240 -> 300000
                    360 -> 400000
                    480 -> 1000000
                    720 -> 3000000
                    else -> 5000000
                }
            }
        }
    }

    /**
     * Returns success once startWorker returns on the IO dispatcher; an exception escaping
     * startWorker propagates out of doWork instead.
     */
    override suspend fun doWork(): Result {
        withContext(Dispatchers.IO) {
            startWorker()
        }
        return Result.success()
    }

    /**
     * Stage 3 progress: reports to WorkManager as type 2 only while the fragment is in the
     * foreground, and updates the notification only while the screen is on; repeating the same
     * percentage does nothing.
     */
    fun reportCreatingProgress(percent: Int) {
        if (percent != lastProgress) {
            lastProgress = percent
            if (VideoRendererFragment.isForeground) {
                reportProgress(2, percent)
            }

            val pm = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            // PowerManager.isInteractive exists from API 20 (KITKAT_WATCH); older devices use
            // isScreenOn.
            val screenOn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) pm.isInteractive else pm.isScreenOn
            if (screenOn) {
                val progressText = String.format(
                    Locale.getDefault(),
                    "3/3: %s %d%%",
                    applicationContext.getString(R.string.creating_video),
                    percent
                )
                updateNotification(percent, progressText)
            }
        }
    }

    /**
     * Single-thread render: one frame bitmap and one renderer feed a VideoEncoder writing
     * video_stream.mp4 in the chunks directory. With t_2.D set, frames come from the decoded
     * source video; otherwise the encoder surface pulls frames until it reports the end. On
     * success it converts audio, muxes and finishes; an image-path failure falls back to
     * prepareRendering, a video-path failure cancels.
     */
    suspend fun renderFrames() {
        // Set before allocation so allocateFrameBitmaps and initBuffers create exactly one slot.
        threadCount = 1
        allocateFrameBitmaps()
        // needPixels is false because this path never copies frames into pixelBuffers.
        initBuffers(videoSize.c, videoSize.d, false)
        if (!subtitlesReady) {
            SubtitleLayout.prepare(subtitles, subtitleFont, t_2.C)
            // The text size is a sixth of the shorter side: 720 by 1280 gives 120.
            subtitleFont.setTextSize(minOf(videoSize.c, videoSize.d) / 6f)
            subtitlesReady = true
        }
        frameRenderers!![0] = FrameRenderer(
            applicationContext,
            thumbnails, subtitles, subtitleFont,
            Canvas(frameBitmaps!![0]!!)
        )
        if (t_2.D) {
            initDecoder()
            // initDecoder leaves videoDecoder null when initialisation fails; the job is then
            // cancelled and finishOutput passes the output name to deletePublicVideo.
            if (videoDecoder == null) {
                q1_2.K(applicationContext, "mc", true)
                cancelled = true
                finishOutput()
                return
            }
        }
        val w = videoSize.c
        val h = videoSize.d
        val frameRate = t_2.q
        // Default for image input; replaced below when a decoder exists.
        var bitrate = getBitrate(true)
        val dec = videoDecoder
        if (dec != null) {
            val pixels = dec.width * dec.height
            // Ceiling by decoded pixel count: 1280 x 720 = 921,600 falls in the 3,400,000 step,
            // and anything above 2,073,600 gets 12,000,000.
            val lowRate = when {
                pixels <= 102240 -> 500000
                pixels <= 230400 -> 1000000
                pixels <= 409920 -> 1600000
                pixels <= 921600 -> 3400000
                pixels <= 2073600 -> 8000000
                else -> 12000000
            }
            // Estimates twice the source's average rate: a 30,000,000-byte file lasting 60 s gives
            // 240,000,000 bits / 60 * 2 = 8,000,000, capped at lowRate - 1, so 3,399,999 for the
            // 720p step.
            val sizeBits = File(t_2.y).length() * 8f
            val durationSec = dec.durationUs / 1E06f
            val estimatedBitrate = (sizeBits / durationSec * 2f).coerceAtMost(lowRate.toFloat() - 1).toInt()
            // Because the floor is at most lowRate - 1, coerceIn always gets a minimum below its
            // maximum; the decoder's own bitrate is then clamped into 3,399,999..3,400,000 in the
            // example above.
            bitrate = dec.bitrate.coerceIn(estimatedBitrate, lowRate)
        }
        var success: Boolean
        // When q1_2.p returns true for "mc", no encoding happens and framesDone jumps straight to
        // totalFrames.
        if (!q1_2.p(applicationContext, "mc", false)) {
            val videoStreamPath = File(ChunkStorage.getChuncksDir(applicationContext), "video_stream.mp4").absolutePath
            // The FrameDrawCallback wraps this worker and is set as the encoder's frame listener
            // before prepare, so it is in place for the first frame.
            val frameCallback = FrameDrawCallback(this)
            val encoder = VideoEncoder(frameBitmaps!![0]!!, w, h, frameRate, bitrate, videoStreamPath)
            encoder.frameListener = frameCallback
            if (!t_2.D) {
                // Frames are drawn from images; the encoder pulls them until the surface reports the end
                success = false
                try {
                    encoder.prepare()
                    if (encoder.surface!!.prepare()) {
                        do {
                            encoder.drainEncoder(false)
                        } while (encoder.surface!!.renderFrame(-1L))
                        encoder.drainEncoder(true)
                        // Reached only if prepare, the surface preparation and every drain
                        // completed without throwing; any exception leaves success false and
                        // triggers the chunked fallback below.
                        success = true
                    }
                } catch (ignored: Exception) {
                } finally {
                    // Released in finally so the codec is freed on both success and exception.
                    encoder.release()
                }
            } else {
                val decoder = videoDecoder!!
                // Flushes the codec and drops queued buffers left from the start in initDecoder,
                // so decoding restarts from the seek below.
                decoder.codecWrapper.codec!!.flush()
                decoder.codecWrapper.pendingInputs.clear()
                decoder.codecWrapper.pendingOutputs.clear()

                decoder.extractor.seekTo(0L, 0)
                decoder.frameIntervalUs = (1 / decoder.frameRate * 1000000).toLong()
                // With lastRenderedUs one interval below zero, a frame at time 0 lies exactly one
                // interval after it.
                decoder.lastRenderedUs = -decoder.frameIntervalUs

                encoder.prepare()
                if (encoder.surface!!.prepare()) {
                    encoder.drainEncoder(false)
                }
                // Resets the static segment state shared with VideoDecoder before the decode loop
                // starts.
                VideoDecoder.segmentStartUs = 0L
                VideoDecoder.segmentEndUs = 0L
                VideoDecoder.skipUs = 0L
                VideoDecoder.offsetUs = 0L
                VideoDecoder.segmentIndex = -2
                SubtitleLayout.reset()
                var retry = true
                while (true) {
                    try {
                        // decodeNext is called before retry is checked, so after renderFrame
                        // returns false one more decode happens before the loop ends.
                        if (!decoder.decodeNext() || !retry) break
                        val frameSurface = decoder.codecOutputSurface
                        try {
                            // Waits up to 2048 ms for the output surface to signal a new frame on
                            // frameSyncObject; after a timeout the loop goes on with whatever
                            // timestamp the surface holds.
                            synchronized(frameSurface.frameSyncObject) {
                                if (!frameSurface.frameAvailable) {
                                    (frameSurface.frameSyncObject as Object).wait(2048L)
                                }
                            }
                            // Clears the flag so the next iteration waits for a fresh frame.
                            if (frameSurface.frameAvailable) {
                                frameSurface.frameAvailable = false
                            }
                        } catch (ignored: Exception) {
                        }

                        val timestampNs = frameSurface.timestampNs
                        // Surface timestamps are in nanoseconds; the segment fields are in
                        // microseconds.
                        val ts = timestampNs / 1000L
                        val segmentEnd = VideoDecoder.segmentEndUs
                        if (ts >= segmentEnd) {
                            // Skip the part between segments by seeking to the next one
                            val nextSegmentTime = segmentEnd + VideoDecoder.skipUs
                            // Flushes before seeking so buffers decoded before the jump are not
                            // rendered after it, and resets lastRenderedUs and the subtitle layout
                            // as at the start.
                            decoder.codecWrapper.codec!!.flush()
                            decoder.codecWrapper.pendingInputs.clear()
                            decoder.codecWrapper.pendingOutputs.clear()
                            decoder.seekTo(nextSegmentTime)
                            decoder.lastRenderedUs = -decoder.frameIntervalUs
                            SubtitleLayout.reset()
                            continue
                        }
                        // Frames before the current segment start are decoded but not encoded.
                        if (ts < VideoDecoder.segmentStartUs) {
                            continue
                        }
                        // Shifts the presentation time back by offsetUs converted to nanoseconds:
                        // a frame at 12,000,000,000 ns with offsetUs 2,000,000 is encoded at
                        // 10,000,000,000 ns.
                        retry = encoder.surface!!.renderFrame(timestampNs - VideoDecoder.offsetUs * 1000L)
                        encoder.drainEncoder(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                }
                // Signals end of stream and drains the rest; this branch counts as success even
                // when the loop ended on an exception.
                encoder.drainEncoder(true)
                encoder.release()
                success = true
            }
        } else {
            framesDone = totalFrames
            success = true
        }
        // A failure on the video path gives up; on the image path it marks "mcf" and renders again
        // through the multi-threaded chunk renderer.
        if (!success) {
            if (t_2.D) {
                q1_2.K(applicationContext, "mc", true)
                cancelled = true
                finishOutput()
            } else {
                q1_2.K(applicationContext, "mcf", true)
                // Frees slot 0's picture before prepareRendering rebuilds every slot array.
                if (thumbBitmaps!![0] != null) thumbBitmaps!![0]!!.recycle()
                prepareRendering()
            }
        } else {
            q1_2.K(applicationContext, "mc", true)
            if (!cancelled) {
                // convertAudio writes audio_stream.m4a, which muxStreams then picks up unless the
                // source is an m4a without filters.
                if (audioEnabled) convertAudio()
                if (useDirectMux) {
                    muxStreams()
                } else {
                    val audioStreamPath = if (t_2.y.endsWith(".m4a") && !JNI.audioHasFilters() || !audioEnabled) t_2.y else getAudioStreamFile().absolutePath
                    val videoStreamPath = File(ChunkStorage.getChuncksDir(applicationContext), "video_stream.mp4").absolutePath
                    val videoPath = getOutputVideoPath()
                    TrackMuxer(audioStreamPath, videoStreamPath, videoPath, false)
                        .mux(ProgressCallback(this, 2))
                }
            }
            finishOutput()
        }
    }

    /**
     * Reads the "ccf" preference, a semicolon-joined list of chunk orders, and reports whether
     * order is in it; with no preference stored, nothing counts as created. Each entry goes
     * through toInt, so a non-numeric entry throws NumberFormatException.
     */
    fun wasOrderCreated(order: Int): Boolean {
        val prefsJoined = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("ccf", null)
        if (prefsJoined != null) {
            for (s in prefsJoined.split(";").toTypedArray()) {
                if (s.toInt() == order) return true
            }
            return false
        }
        return false
    }

    /**
     * Appends order to the "ccf" list and hands the joined string to q1_2.M under the same key;
     * duplicates are kept, so "0;480" plus 960 gives "0;480;960".
     */
    fun addToCreatedOrders(order: Int) {
        val prefsJoined = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("ccf", null)
        val currentOrders: ArrayList<String> = if (prefsJoined != null) {
            val parts = prefsJoined.split(";").toTypedArray()
            ArrayList(listOf(*parts))
        } else {
            ArrayList()
        }
        currentOrders.add(order.toString())
        val separator = TextUtils.join(";", currentOrders)

        q1_2.M(
            applicationContext,
            "ccf",
            separator
        )
    }

    /**
     * Builds the ongoing progress notification on channel my_channel_01, whose tap opens
     * MainActivity with sfn 1 and the title in svt.
     */
    fun buildNotification() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("sfn", 1)
        bundle.putString("svt", t_2.v)
        intent.putExtras(bundle)
        val sdk = Build.VERSION.SDK_INT
        // FLAG_IMMUTABLE exists from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        val activity = PendingIntent.getActivity(
            applicationContext,
            0,
            intent,
            if (sdk >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Channels exist from API 26; creating a channel that already exists only updates its name
        // and description.
        if (sdk >= Build.VERSION_CODES.O) {
            val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager?
            val channel = NotificationChannel(
                "my_channel_01",
                applicationContext.getString(R.string.channel_rendering_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = applicationContext.getString(R.string.channel_rendering_description)
            // The channel has no sound, so repeated progress updates stay silent.
            channel.setSound(null, null)
            nm?.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(applicationContext, "my_channel_01")
        builder.setSmallIcon(R.drawable.ic_rendering_status_24dp)
        builder.setContentTitle(t_2.v)
        // Starts indeterminate; updateNotification switches it to a determinate bar.
        builder.setProgress(100, 0, true)
        builder.setOngoing(true)
        builder.setContentIntent(activity)
        notificationBuilder = builder
    }

    // ── Initialize Decoder ───────────────────────────────────────────────────
    suspend fun initDecoder() {
        // Creates the decoder for the source at t_2.y and the capture surface on the main
        // dispatcher, then starts decoding into that surface. When initialisation fails, both are
        // released and set to null, which renderFrames treats as failure.
        videoDecoder = VideoDecoder(applicationContext, t_2.y, false)
        withContext(Dispatchers.Main) {
            outputSurface = CodecOutputSurface(videoSize.c, videoSize.d)
        }
        val decoder = videoDecoder!!
        val surface = outputSurface!!
        if (decoder.initialized) {
            decoder.codecOutputSurface = surface
            decoder.start(surface.surface)
        }
        if (!videoDecoder!!.initialized) {
            videoDecoder?.release()
            videoDecoder = null
            outputSurface?.release()
            outputSurface = null
        }
    }

    /**
     * Builds the notification lazily on first use and always posts under the same id, so each call
     * replaces the previous progress text.
     */
    fun updateNotification(progress: Int, progressText: String) {
        if (notificationBuilder == null) buildNotification()
        val builder = notificationBuilder!!
        builder.setContentText(progressText)
        builder.setProgress(100, progress, false)
        notificationManager.notify(51423, builder.build())
        // Records the value here too, so a direct call keeps the report methods' deduplication in
        // step.
        lastProgress = progress
    }

    /**
     * Stage 2 progress, the same pattern as reportCreatingProgress with type 1 and the audio text.
     */
    fun reportAudioProgress(percent: Int) {
        if (percent != lastProgress) {
            lastProgress = percent
            if (VideoRendererFragment.isForeground) {
                reportProgress(1, percent)
            }

            val powerManager =
                applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isInteractive =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    powerManager.isInteractive
                } else {
                    powerManager.isScreenOn
                }

            if (isInteractive) {
                val msg = String.format(
                    Locale.getDefault(),
                    "2/3: %s %d%%",
                    applicationContext.getString(R.string.processing_audio),
                    percent
                )
                updateNotification(percent, msg)
            }
        }
    }

    /**
     * setProgress is a suspend function, so it is launched in a fresh main-thread scope; the
     * caller does not wait for it.
     */
    fun reportProgress(i: Int, progress: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            setProgress(workDataOf("work_progress_type" to i, "work_progress" to progress))
        }
    }

    // ── Audio Conversion ────────────────────────────────────────────────────
    fun convertAudio() {
        // Prepares audio_stream.m4a from the source at t_2.y. With filters, the filtered audio is
        // rendered through JNI; a non-m4a source is converted; an m4a source without filters is
        // used unchanged, which muxStreams mirrors. A stream already converted under the
        // "audio_already_converted" key is reused if its file exists.
        val audioPath = t_2.y
        // An empty source path stops the whole job.
        if (audioPath.length == 0) {
            stopWork()
            return
        }
        var code = 0
        val stream = getAudioStreamFile().absolutePath
        if (JNI.audioHasFilters()) {
            if (q1_2.p(applicationContext, "audio_already_converted", false) && File(stream).exists()) {
                reportAudioProgress(100)
            } else {
                code = JNI.getInstance().convertFilteredAudio(stream, ProgressCallback(this, 0))
            }
        } else if (!audioPath.endsWith(".m4a")) {
            if (q1_2.p(applicationContext, "audio_already_converted", false) && File(stream).exists()) {
                reportAudioProgress(100)
            } else {
                code = JNI.getInstance().convertAudio(audioPath, stream, ProgressCallback(this, 1))
            }
        } else {
            reportAudioProgress(100)
        }
        // Any non-zero code from the JNI conversion cancels the job through stopWork.
        if (code != 0) stopWork()
    }

    /**
     * Runs threadCount ChunkRenderTask instances on a fixed pool and waits up to a day for all of
     * them. Afterwards it walks chunk starts from frame 0 along nextThumbFrame and checks each
     * against the "ccf" list; the first missing one triggers a full re-run, at most 16 in total,
     * and framesDone is set to totalFrames only when every start is found.
     */
    fun renderChunks() {
        val w = videoSize.c
        val h = videoSize.d
        val frameRate = t_2.q
        val bitrate = getBitrate(false)
        val executor = Executors.newFixedThreadPool(threadCount)
        val count = threadCount
        for (i in 0 until count) {
            executor.submit(ChunkRenderTask(this, JNI.getInstance(), w, h, frameRate, bitrate, i))
        }
        executor.shutdown()
        try {
            // An interrupt while waiting returns without verifying or setting framesDone.
            executor.awaitTermination(1L, TimeUnit.DAYS)
        } catch (e: InterruptedException) {
            return
        }

        if (!cancelled) {
            val prefsJoined = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getString("ccf", null)
            val createdOrders = prefsJoined?.split(";")?.toTypedArray() ?: arrayOf()
            var frame = 0
            while (frame < totalFrames) {
                var nextFrame = nextThumbFrame(frame)
                // The last chunk ends at totalFrames even when the next boundary would pass it.
                if (nextFrame > totalFrames) nextFrame = totalFrames
                var wasAlreadyCreated = false
                for (s in createdOrders) {
                    if (s.toInt() == frame) {
                        wasAlreadyCreated = true
                        break
                    }
                }
                if (wasAlreadyCreated) {
                    frame = nextFrame
                    continue
                }
                // A chunk is still missing: render again
                if (retryCount < 16) {
                    retryCount++
                    workerState = 0
                    renderChunks()
                }
                // Returns after a recursive retry or when retries are spent, so framesDone is left
                // for the inner pass to set.
                return
            }
        }
        framesDone = totalFrames
    }

    fun prepareRendering() {
        // Half the processors, at least one: 8 cores give 4 threads, 1 core gives 1.
        val cores = Runtime.getRuntime().availableProcessors() / 2
        threadCount = if (cores < 1) 1 else cores
        allocateFrameBitmaps()
        // needPixels is true because the chunk path copies each chunk's last frame into
        // pixelBuffers.
        initBuffers(videoSize.c, videoSize.d, true)
        if (!subtitlesReady) {
            SubtitleLayout.prepare(subtitles, subtitleFont, t_2.C)
            subtitleFont.setTextSize(
                minOf(videoSize.c, videoSize.d) / 6f
            )
        }
        val count = threadCount
        for (i in 0 until count) {
            frameRenderers!![i] = FrameRenderer(
                applicationContext, thumbnails, subtitles,
                subtitleFont, Canvas(frameBitmaps!![i]!!)
            )
        }
        // Fewer frames per chunk on larger outputs: a short side of 720 gives 25, so chunks of
        // about 300 frames; sizes other than the four listed get 15.
        frameRateLimit = when (minOf(videoSize.c, videoSize.d)) {
            240 -> 50
            360 -> 45
            480 -> 35
            720 -> 25
            else -> 15
        }
        renderChunks()
        if (!cancelled) {
            val chunkPaths = ArrayList<String>()
            val chunkFiles = ChunkStorage.getChuncksDir(applicationContext).listFiles()
            if (chunkFiles != null) {
                for (f in chunkFiles) {
                    // The merged target lives in the same directory and is left out of the inputs.
                    if (!f.absolutePath.endsWith("video_stream.mp4")) {
                        chunkPaths.add(f.absolutePath)
                    }
                }
            }
            // Sorted as strings, so the join order follows the lexicographic order of the chunk
            // file paths.
            if (chunkPaths.size > 1) Collections.sort(chunkPaths)
            val pathsArray = arrayOfNulls<String>(chunkPaths.size)
            chunkPaths.toArray(pathsArray)
            // With no chunk files the job is stopped; otherwise JNI joins them into
            // video_stream.mp4.
            if (chunkPaths.isEmpty()) {
                stopWork()
            } else {
                val mergedFile =
                    File(ChunkStorage.getChuncksDir(applicationContext), "video_stream.mp4").absolutePath
                JNI.getInstance().joinVideoStreams(pathsArray.requireNoNulls(), mergedFile)
            }
        }

        // cancelled is checked again before each step, since convertAudio can set it through
        // stopWork.
        if (!cancelled) convertAudio()
        if (!cancelled) muxStreams()

        finishOutput()
    }

    /**
     * Creates the m4a folder under filesDir when missing; the result of mkdir is not checked.
     */
    fun getAudioStreamFile(): File {
        val dir = File(applicationContext.filesDir, "m4a")
        if (!dir.exists()) dir.mkdir()
        return File(dir, "audio_stream.m4a")
    }

    fun getOutputVideoPath(): String {
        // Appends t_2.x only when t_2.w lacks it: "clip" with ".mp4" becomes "clip.mp4", while
        // "clip.mp4" stays unchanged.
        val filename = if (t_2.w.endsWith(t_2.x)) t_2.w else t_2.w + t_2.x
        return File(VideoFileHelper.getPublicVideoPath(applicationContext), filename).absolutePath
    }

    /**
     * Draws frame into slot finishedTid, either the current decoded video frame with dimming,
     * subtitles and watermark, or the thumbnail picture for that time. Returns false when
     * cancelled or past totalFrames, otherwise counts the frame through incrementProgress. isLast
     * asks for the pixels to be copied into the slot's buffer.
     */
    fun drawFrame(frame: Int, finishedTid: Int, isLast: Boolean): Boolean {
        waitWhileBusy()
        if (cancelled) return false

        val tid = findThumbIndex(frame)
        if (t_2.D) {
            val fd = videoDecoder!!.codecOutputSurface
            // Subtitle time in seconds from the surface timestamp minus the segment offset:
            // 10,000,000,000 ns gives 10.0.
            val effPtsNs = (fd.timestampNs - VideoDecoder.offsetUs * 1000).toDouble()
            val progress = (effPtsNs / 1E09).toFloat()
            val renderer = frameRenderers!![finishedTid]!!
            val frameBitmap = videoDecoder!!.codecOutputSurface.frameBitmap!!
            val dstRect = renderer.dstRect
            val srcRect = renderer.srcRect
            val paint = renderer.paint
            paint.alpha = 255
            renderer.drawingVideo = true
            try {
                srcRect.set(0, 0, frameBitmap.width, frameBitmap.height)
                val width = renderer.canvas!!.width
                dstRect.set(0, 0, width, renderer.canvas!!.height)
                // The decoded bitmap is scaled to fill the whole canvas, without keeping its
                // aspect ratio.
                renderer.canvas!!.drawBitmap(frameBitmap, srcRect, dstRect, paint)
                val font = renderer.subtitleFont
                val opacity = font.backgroundOpacity
                if (opacity != 0) {
                    // Dim the video with the font's background color at opacity / 10
                    val color = (font.backgroundColor and 0xffffff) or ((opacity / 10f * 255).toInt() shl 24)
                    renderer.canvas!!.drawColor(color)
                }
                if (renderer.subtitles.size > 0) {
                    renderer.drawSubtitles(progress)
                }
                if (FrameRenderer.showLogo) {
                    renderer.drawWatermark(1f, 1f)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (frame > totalFrames) return false
            // Time in seconds: frame 250 with t_2.q at 25 gives 10.0.
            val pct = frame / (t_2.q * 1f)
            val thumb = thumbnails[tid]
            // A picture is decoded only when this slot moves to another thumbnail; consecutive
            // frames of the same thumbnail reuse it.
            if (tid != thumbIndexes!![finishedTid]) {
                synchronized(bitmapLock) {
                    if (thumbBitmaps!![finishedTid] != null) {
                        // Only recycle a bitmap that no other thread is using
                        var safe = true
                        for (i in 0 until threadCount) {
                            if (i != finishedTid && thumbBitmaps!![finishedTid] == thumbBitmaps!![i]) {
                                safe = false
                                break
                            }
                        }
                        if (safe) thumbBitmaps!![finishedTid]!!.recycle()
                        // The slot is emptied even when the bitmap stays alive for another slot.
                        thumbBitmaps!![finishedTid] = null
                    }
                }
                // Solid-colour thumbnails have no file, so the slot stays null and drawBackground
                // paints the frame.
                if (!thumb.isSolidColor) {
                    val path = thumb.path
                    val opts = BitmapFactory.Options()
                    // Reads only the dimensions, without allocating pixels.
                    opts.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(path, opts)
                    var imgW = opts.outWidth
                    var imgH = opts.outHeight
                    try {
                        val rot = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                        if (rot != 5 && rot != 6 && rot != 7 && rot != 8) {
                            val t = imgH
                            imgH = imgW
                            imgW = t
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val t = imgH
                        imgH = imgW
                        imgW = t
                    }

                    var outSide = videoSize.d
                    val minSide = videoSize.c
                    val fW = imgW.toFloat()
                    val fH = imgH.toFloat()
                    val sourceSide: Int
                    // Compares the image's ratio with the output's to pick which image side to
                    // match, and the output length it has to reach.
                    if (fW / (fH * 1f) <= outSide / (minSide * 1f)) {
                        sourceSide = imgW
                    } else {
                        outSide = minSide
                        sourceSide = imgH
                    }
                    // Doubles the sample size until the side fits: 4000 against 720 goes 2000,
                    // 1000, 500, stopping at scale 8.
                    var iRequested = sourceSide / 1
                    var scale = 1
                    while (iRequested > outSide) {
                        scale *= 2
                        iRequested = sourceSide / scale
                    }
                    // Then steps back one power of two when that lands closer: for 3000 against
                    // 720, scale 8 gives 375 and scale 4 gives 750, so 4 is kept; for 4000, 1000
                    // is farther than 500 and 8 stays.
                    if (scale > 1) {
                        val halfScale = scale / 2
                        val half = sourceSide / halfScale
                        val full = sourceSide / scale
                        if (abs(outSide - half) < abs(outSide - full)) scale = halfScale
                    }
                    val target = videoSize.c / (videoSize.d * 1f)
                    var cropped = false
                    try {
                        val region = Rect()
                        val rgn = Rect(0, 0, videoSize.c, videoSize.d)
                        val type = thumb.animationType
                        val regionLeft: Int
                        val regionTop: Int
                        val regionRight: Int
                        val regionBottom: Int
                        // Animation types 1, 3, 5 and 7 shift the crop window by the thumbnail's
                        // pan fractions; all other types crop from the centre.
                        if (type != 1 && type != 5 && type != 3 && type != 7) {
                            var regionHeight = (fH / target).toInt()
                            val regionWidth: Int
                            if (regionHeight > imgW) {
                                regionWidth = (target * fW).toInt()
                                regionHeight = imgW
                            } else {
                                regionWidth = imgH
                            }
                            regionLeft = ((imgH - regionWidth) / 2f).toInt()
                            regionTop = ((imgW - regionHeight) / 2f).toInt()
                            regionRight = regionWidth + regionLeft
                            regionBottom = regionHeight + regionTop
                        } else {
                            var regionHeight = (fH / target).toInt()
                            val regionWidth: Int
                            if (regionHeight > imgW) {
                                regionWidth = (target * fW).toInt()
                                regionHeight = imgW
                            } else {
                                regionWidth = imgH
                            }
                            val centerOffset = (imgH - regionWidth) / 2f
                            regionLeft = (thumb.panY * fH + centerOffset).toInt()
                            regionTop = (thumb.panX * fW + (imgW - regionHeight) / 2f).toInt()
                            regionRight = regionWidth + regionLeft
                            regionBottom = regionHeight + regionTop
                        }
                        region.set(regionLeft, regionTop, regionRight, regionBottom)
                        // Decodes only the cropped region at the chosen sample size; any exception
                        // falls through to a full decode.
                        thumbBitmaps!![finishedTid] = VideoFileHelper.decodeRegion(path, region, rgn, scale)
                        cropped = true
                    } catch (ignored: Exception) {
                    }
                    if (!cropped) {
                        try {
                            val decodeOptions = BitmapFactory.Options()
                            decodeOptions.inSampleSize = scale
                            val sdk = Build.VERSION.SDK_INT
                            // These options are ignored from API 24, so they are only set up to
                            // API 23.
                            if (sdk <= Build.VERSION_CODES.M) {
                                decodeOptions.inPreferQualityOverSpeed = true
                            }
                            if (sdk <= Build.VERSION_CODES.M) {
                                decodeOptions.inDither = true
                            }
                            var bmp = BitmapFactory.decodeFile(path, decodeOptions)
                            if (bmp != null) {
                                val matrix = VideoFileHelper.getRotationMatrix(path)
                                if (matrix != null) {
                                    // Applies the file's rotation when VideoFileHelper returns a
                                    // matrix; the original is recycled only if a new bitmap was
                                    // made.
                                    val rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                                    if (rotated != null) {
                                        if (bmp != rotated) bmp.recycle()
                                        bmp = rotated
                                    }
                                }
                            }
                            thumbBitmaps!![finishedTid] = bmp
                        } catch (ignored: Exception) {
                            // A failed decode leaves the slot empty, so the frame is drawn as
                            // background.
                            thumbBitmaps!![finishedTid] = null
                        }
                    }
                }
                // Recorded even when decoding failed, so the same thumbnail is not decoded again
                // for every frame.
                thumbIndexes!![finishedTid] = tid
            }
            // Whether the picture path is used depends on the first thumbnail's isSolidColor, not
            // on the current one.
            if (thumbnails.size > 0 && !thumbnails[0].isSolidColor && thumbBitmaps!![finishedTid] != null) {
                frameRenderers!![finishedTid]!!.drawThumbnail(thumbBitmaps!![finishedTid], pct, tid)
            } else {
                frameRenderers!![finishedTid]!!.drawBackground(pct, fadeDuration)
            }
            if (isLast) {
                frameBitmaps!![finishedTid]!!.getPixels(pixelBuffers!![finishedTid]!!, 0,
                    videoSize.c, 0, 0, videoSize.c, videoSize.d)
            }
        }
        // Counted on both the video and the image path.
        incrementProgress()
        return true
    }

    /**
     * Picks the start of the chunk after frame: nominally frameRateLimit * 12 frames on, moved in
     * steps of 12 so it does not land inside the transition at the start of a thumbnail. Past the
     * transition's midpoint it moves forward to its end; before it, it moves back until just
     * before the thumbnail starts. The result is always greater than frame.
     */
    fun nextThumbFrame(frame: Int): Int {
        // With frameRateLimit 25 and frame 0 the first candidate is 300.
        var candidate = frameRateLimit * 12 + frame
        val time = candidate / (t_2.q * 1f)
        val thumb = thumbnails[findThumbIndex(candidate)]
        var pct = time - thumb.startTime
        val transition = thumb.transition
        val translit = if (transition == null) 0f else transition.duration
        // Move the chunk boundary out of a transition
        if (pct < translit) {
            val two = 2f
            // At t_2.q 25 with a 1.0 s transition, a candidate 0.6 s into the thumbnail is past
            // the midpoint; one 12-frame step adds 0.48 s, reaching 1.08 s, and the loop stops.
            if (pct > translit / two) {
                while (pct < translit) {
                    candidate += 12
                    pct = candidate / (t_2.q * 1f) - thumb.startTime
                }
            } else {
                val bounds = two / (t_2.q * 1f)
                // At t_2.q 25 the bound is 0.08 s: a candidate 0.2 s in steps back once to -0.28
                // s, more than two frames before the thumbnail starts.
                while (pct >= -bounds) {
                    candidate -= 12
                    pct = candidate / (t_2.q * 1f) - thumb.startTime
                }
            }
        }
        // If moving back reached frame or went below it, the chunk gets 12 frames instead, so the
        // walk always advances.
        return if (candidate <= frame) frame + 12 else candidate
    }

    /**
     * Converts the frame to seconds and walks cumulative thumbnail durations until the time fits:
     * at t_2.q 25, frame 100 is 4.0 s, durations 3 and 3 reach 6 at index 1, so 1 is returned.
     * Times past the end map to the last index; an empty list yields -1.
     */
    fun findThumbIndex(tFrame: Int): Int {
        val target = tFrame / (t_2.q * 1f)
        var cumulative = 0f
        var index = 0
        while (index < thumbnails.size) {
            cumulative += thumbnails[index].duration
            if (target <= cumulative) break
            index++
        }
        if (index >= thumbnails.size) {
            index = thumbnails.size - 1
        }
        return index
    }

    /**
     * Resets the per-slot arrays to threadCount entries; each pixel buffer holds width * height
     * ints, 921,600 for 1280 x 720.
     */
    fun initBuffers(width: Int, height: Int, needPixels: Boolean) {
        val n = threadCount
        thumbBitmaps = arrayOfNulls(n)
        frameRenderers = arrayOfNulls(n)
        thumbIndexes = IntArray(n)
        pixelBuffers = arrayOfNulls(n)
        for (i in 0 until n) {
            thumbBitmaps!![i] = null
            frameRenderers!![i] = null
            thumbIndexes!![i] = -1
            if (needPixels) pixelBuffers!![i] = IntArray(width * height)
        }
    }

    /**
     * Creates one ARGB_8888 bitmap of videoSize per slot. On OutOfMemoryError it recycles those
     * already made, lowers videoSize one step (1080 to 720, 720 to 480, 480 to 360, 360 to 240)
     * and tries again; any other short side gives 128 by 64, below 240, so no further attempt is
     * made.
     */
    fun allocateFrameBitmaps() {
        val n = threadCount
        frameBitmaps = arrayOfNulls(n)
        for (i in 0 until n) {
            frameBitmaps!![i] = null
        }
        var i = 0
        try {
            val count = threadCount
            for (j in 0 until count) {
                frameBitmaps!![j] = Bitmap.createBitmap(videoSize.c, videoSize.d, Bitmap.Config.ARGB_8888)
            }
        } catch (e: OutOfMemoryError) {
            // i stays 0 until here, so every slot is checked; slots not reached before the error
            // are still null.
            while (i < threadCount) {
                if (frameBitmaps!![i] != null) {
                    frameBitmaps!![i]!!.recycle()
                }
                i++
            }
            // Fall back to the next smaller resolution
            val minSide = minOf(videoSize.c, videoSize.d)
            val vertical = t_2.s > t_2.r
            val smallerSide: Int
            val smallerSize: y4_2
            when (minSide) {
                360 -> {
                    smallerSize = t_2.z(240, vertical)
                    smallerSide = 240
                }
                480 -> {
                    smallerSize = t_2.z(360, vertical)
                    smallerSide = 360
                }
                720 -> {
                    smallerSize = t_2.z(480, vertical)
                    smallerSide = 480
                }
                1080 -> {
                    smallerSize = t_2.z(720, vertical)
                    smallerSide = 720
                }
                else -> {
                    smallerSide = 64
                    smallerSize = y4_2(128, 64)
                }
            }
            // With t_2.A set, the current ratio c / d and the smaller side go to t_2.t, whose
            // result replaces both fields.
            if (t_2.A) {
                val fitted = t_2.t(videoSize.c / (videoSize.d * 1f), smallerSide)
                videoSize.c = fitted.c
                videoSize.d = fitted.d
            } else if (forcePortrait) {
                videoSize.c = smallerSize.d
                videoSize.d = smallerSize.d
            } else {
                videoSize.c = smallerSize.c
                videoSize.d = smallerSize.d
            }
            if (minOf(videoSize.c, videoSize.d) >= 240) {
                allocateFrameBitmaps()
            }
        }
    }

    /**
     * Joins the audio and the merged video_stream.mp4 into the public output path through JNI,
     * reporting progress with type 3.
     */
    fun muxStreams() {
        // Same rule as convertAudio: an m4a source without filters is used directly, otherwise the
        // converted audio_stream.m4a.
        val audioPath = if (t_2.y.endsWith(".m4a") && !JNI.audioHasFilters() || !audioEnabled) t_2.y else getAudioStreamFile().absolutePath
        val file = File(ChunkStorage.getChuncksDir(applicationContext), "video_stream.mp4").absolutePath
        val videoPath = getOutputVideoPath()
        JNI.getInstance().joinAudioVideo(audioPath, file, videoPath, ProgressCallback(this, 3))
    }

    /**
     * Stage 1 progress, notification only; the foreground frame count goes through reportProgress
     * in incrementProgress instead.
     */
    fun reportImageProgress(percent: Int) {
        if (percent != lastProgress) {
            lastProgress = percent
            updateNotification(
                percent,
                String.format(
                    Locale.getDefault(),
                    "1/3: %s %d%%",
                    applicationContext.getString(R.string.processing_images),
                    percent
                )
            )
        }
    }

    /**
     * Passes 3 and the key "rs" to q1_2.L, sets the static cancelled flag seen by all render
     * threads, and calls JNI.stopIt.
     */
    fun stopWork() {
        q1_2.L(
            3,
            applicationContext,
            "rs"
        )
        cancelled = true
        JNI.stopIt(true)
    }

    /**
     * Called once per drawn frame from any render thread; the lock keeps framesDone and the
     * percentage consistent. The percentage uses framesDone - 1, so the 51st of 200 frames shows
     * 25%.
     */
    fun incrementProgress() {
        synchronized(progressLock) {
            framesDone++
            val pm = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            val screenOn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                pm.isInteractive else pm.isScreenOn
            if (screenOn) {
                reportImageProgress(((framesDone - 1) / (totalFrames * 1f) * 100).toInt())
            }
            if (VideoRendererFragment.isForeground) {
                // The foreground UI gets the raw frame count, not a percentage.
                reportProgress(0, framesDone)
            }
        }
    }

    /**
     * Publishes or discards the rendered file, then frees every temporary resource. With scoped
     * storage the file is copied into a new MediaStore entry under Movies/Video Lyrics/; otherwise
     * a row pointing at the file is inserted and checked. If neither yields a Uri, the file goes
     * to the fallback folder under a unique name. A cancelled render deletes the public file
     * instead.
     */
    fun finishOutput() {
        // Cleared first, on both the published and the cancelled path.
        FrameRenderer.rendering = false
        if (!cancelled) {
            val outputPath = getOutputVideoPath()
            val outputFile = File(outputPath)
            val relativePath = Environment.DIRECTORY_MOVIES + "/Video Lyrics/"
            val storage = applicationContext
            val title = t_2.v
            var uri: Uri?
            if (VideoFileHelper.isScopedStorage()) {
                val displayName = VideoFileHelper.getUniqueDisplayName(
                    storage, relativePath, title, "." + VideoFileHelper.getExtension(outputFile.absolutePath)
                )
                val contentResolver = storage.contentResolver
                val values = ContentValues()
                values.put("_display_name", displayName)
                values.put("owner_package_name", storage.packageName)
                values.put("mime_type", "video/mp4")
                values.put("relative_path", relativePath)
                // insert returns null when the provider refuses the entry; uri is then null and
                // the fallback folder is used.
                val targetUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                if (targetUri != null) {
                    uri = targetUri
                    try {
                        // Copies the rendered file into the new MediaStore entry. The local file
                        // is deleted only if opening the streams and copying did not throw.
                        contentResolver.openOutputStream(targetUri).use { outStream ->
                            contentResolver.openInputStream(Uri.fromFile(outputFile)).use { inStream ->
                                val buffer = ByteArray(4096)
                                while (true) {
                                    // Copies in 4 KB blocks until read returns -1 at the end of
                                    // input.
                                    val length = inStream!!.read(buffer, 0, 4096)
                                    if (length < 0) break
                                    outStream!!.write(buffer, 0, length)
                                }
                            }
                        }
                        // Asks the media scanner to index the new entry before the local copy is
                        // deleted.
                        storage.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri))
                        outputFile.delete()
                    } catch (e: Exception) {
                        // Any failure removes the half-written entry and leads to the fallback
                        // folder below.
                        contentResolver.delete(targetUri, null, null)
                        uri = null
                    }
                } else {
                    uri = null
                }
            } else {
                val appName = storage.resources.getString(R.string.app_name)
                // timeInMillis is the same in every zone; divided by 1000 it gives date_added in
                // seconds.
                val current = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000L
                val duration = VideoFileHelper.getVideoDuration(storage, outputFile)
                val size = outputFile.length()
                val values = ContentValues()
                values.put("title", title)
                values.put("artist", appName)
                values.put("album", "Video Lyrics")
                values.put("_size", size)
                values.put("description", "MelraRel")
                values.put("duration", duration)
                values.put("mime_type", "video/mp4")
                values.put("date_added", current)
                // The _data column points the row at the existing file instead of copying it.
                values.put("_data", outputFile.absolutePath)
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put("owner_package_name", storage.packageName)
                }
                val contentResolver = storage.contentResolver
                val tempUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                uri = tempUri
                if (tempUri != null) {
                    val projection = arrayOf("_data")
                    val cursor = storage.contentResolver.query(tempUri, projection, null, null, null)
                    val dataPath: String?
                    if (cursor != null && cursor.moveToFirst()) {
                        dataPath = cursor.getString(cursor.getColumnIndex("_data"))
                        cursor.close()
                    } else {
                        cursor?.close()
                        dataPath = null
                    }
                    // The row is kept only if the path it records exists on disk; otherwise it is
                    // deleted and the fallback below runs.
                    if (dataPath != null && File(dataPath).exists()) {
                        storage.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tempUri))
                    } else {
                        contentResolver.delete(tempUri, null, null)
                        uri = null
                    }
                }
            }
            if (uri == null) {
                // Could not publish through MediaStore: keep the file in the fallback folder
                val exportDir = VideoFileHelper.getFallbackVideoDir(storage)
                val outputName = outputFile.name
                val targetFile = File(exportDir, outputName)
                // Copied only when the fallback folder differs from the file's current folder; the
                // source is deleted only after a successful copy.
                if (targetFile.parentFile != outputFile.parentFile && VideoFileHelper.copyFile(outputFile, targetFile)) {
                    outputFile.delete()
                }
                val filePath = targetFile.absolutePath
                val ext = VideoFileHelper.getExtension(filePath)
                val originalFile = File(filePath)
                var createdAudioUri = Uri.fromFile(originalFile)
                try {
                    val tempName = VideoFileHelper.getUniqueDisplayName(storage, relativePath, title, ".$ext")
                    val parentDir = originalFile.parentFile
                    val renamed = File(parentDir, tempName)
                    // If the rename to the unique name fails, one sanitized name built by
                    // VideoFileHelper is tried; failures are only printed.
                    if (!originalFile.renameTo(renamed)) {
                        val mangledName = VideoFileHelper.sanitizeFileName(tempName, true)
                        val parentFolder = originalFile.parentFile
                        val mangledPath = originalFile.absolutePath
                        val mangledFinal = VideoFileHelper.replaceFileName(mangledPath, mangledName, ext)
                        val mangledFile = File(parentFolder, mangledFinal)
                        if (originalFile.renameTo(mangledFile)) {
                            createdAudioUri = Uri.fromFile(mangledFile)
                        }
                    } else {
                        createdAudioUri = Uri.fromFile(renamed)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Stays null when every publishing attempt failed.
            outputUri = uri

            // Update notification if in background
            if (!VideoRendererFragment.isForeground) {
                val returnUri = outputUri
                if (notificationBuilder == null) buildNotification()

                val intent = Intent(applicationContext, MainActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("sfn", 2)
                bundle.putString("svt", t_2.v)
                bundle.putString("cvu", returnUri?.toString())
                intent.putExtras(bundle)
                // Tapping the completion notification opens MainActivity with sfn 2, the title and
                // the result Uri as a string.
                val returnPI = PendingIntent.getActivity(
                    applicationContext, 0, intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else
                        PendingIntent.FLAG_UPDATE_CURRENT
                )

                val builder = notificationBuilder!!
                builder.setContentIntent(returnPI)
                builder.setAutoCancel(true)
                builder.setContentText(applicationContext.getString(R.string.completed))
                builder.setProgress(0, 0, false)
                // Posted under an id different from the progress notification's, with the bar
                // removed and auto-cancel on tap.
                notificationManager.notify(51424, builder.build())
            }

            // Save for MainActivity
            MainActivity.pendingUri = outputUri
            // The Uri string, possibly null, and the title are handed to q1_2.M under cvu and cvt.
            q1_2.M(
                applicationContext,
                "cvu",
                outputUri?.toString()
            )
            q1_2.M(
                applicationContext,
                "cvt",
                t_2.v
            )
        } else {
            // Builds the same file name as getOutputVideoPath to remove the partial public file.
            VideoFileHelper.deletePublicVideo(applicationContext, if (t_2.w.endsWith(t_2.x)) t_2.w else t_2.w + t_2.x)
            outputUri = null
        }

        // Cleanup temp files
        VideoFileHelper.clearDirectory(ChunkStorage.getChuncksDir(applicationContext))
        val m4aDir = File(applicationContext.filesDir, "m4a")
        // The folder is created first so clearDirectory always gets an existing directory.
        if (!m4aDir.exists()) m4aDir.mkdir()
        VideoFileHelper.clearDirectory(m4aDir)

        // Runs on both paths after publishing, when the bitmaps are no longer needed.
        val count = threadCount
        for (i in 0 until count) {
            frameBitmaps!![i]!!.recycle()
            frameBitmaps!![i] = null
        }
        for (i in 0 until count) {
            // Thumbnails may already be recycled by drawFrame, so isRecycled is checked first.
            if (thumbBitmaps!![i] != null && !thumbBitmaps!![i]!!.isRecycled) {
                thumbBitmaps!![i]!!.recycle()
                thumbBitmaps!![i] = null
            }
            pixelBuffers!![i] = null
        }

        videoDecoder?.release()
        videoDecoder = null
        outputSurface?.release()
        outputSurface = null
        // Passes false for "audio_already_converted" to q1_2.K, the same key convertAudio consults
        // before reusing a converted stream.
        q1_2.K(
            applicationContext,
            "audio_already_converted",
            false
        )
        // Recycles each renderer's cached bitmap and drops the reference.
        val renderers = frameRenderers
        if (renderers != null) {
            for (renderer in renderers) {
                renderer!!.cachedBitmap?.recycle()
                renderer.cachedBitmap = null
            }
        }
    }
}
