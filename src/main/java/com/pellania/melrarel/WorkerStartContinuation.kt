/*
 * Runs a video render job inside VideoRendererWorker. It first registers a RendererHolder with
 * JNI, then returns early unless the "key_rr" check passes. Otherwise it promotes the worker to
 * the foreground, rebuilds the saved editing session (thumbnails, subtitles, font, rotation, audio
 * source, trims and filters), resets the counters, renders through one of two paths, records a
 * result under "rs" and restores the renderer's statics.
 */
package com.pellania.melrarel

import androidx.work.await
import app.audio.playback.AudioTimeline
import app.media.LyricsFrameRenderer
import app.media.RendererHolder
import app.media.SubtitleStyle
import com.google.android.gms.internal.ads.y4_2
import com.google.android.gms.internal.play_billing.q1_2
import t8.t_2
import androidx.work.ForegroundInfo
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import app.database.AppDatabase
import app.media.EditorState
import app.melrarel.util.VideoFileHelper

suspend fun VideoRendererWorker.startWorker() {
    val context = applicationContext
    // Set before the early return, so JNI.getFrame can reach this worker even when no render
    // follows.
    JNI.getInstance().rendererHolder = RendererHolder(this)
    if (!q1_2.p(context, "key_rr", false)) {
        return
    }
    if (notificationBuilder == null)buildNotification()
    val plainNotification = notificationBuilder!!.build()
    // From API 29 the service type is given; the manifest declares WorkManager's foreground service as dataSync.
    val foregroundInfo = ForegroundInfo(51423, plainNotification, if (Build.VERSION.SDK_INT >= 29) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0)
    setForegroundAsync(foregroundInfo).await()

    // The lists are rebuilt before loading, so a missing bundle leaves them empty instead of
    // reusing state from an earlier run.
    thumbnails = ArrayList()
    subtitles = ArrayList()
    subStrings = ArrayList()
    subtitleFont = SubtitleStyle()
    val bundle = context.loadBundle()
    if(bundle != null) {
        val saved = bundle.parseState(subStrings)
        thumbnails.addAll(saved.items)
        subtitles.addAll(saved.selected)
        with(subtitleFont) {
            copyFrom(saved.history)
        }
        rotationAngle = saved.color
        // The samples provider is set up from audioPath before the trims and filters are pushed to
        // it.
        bundle.getString("audioPath", null)?.let { JNI.setupSamplesProvider(it) }
        bundle.getString("soundTrack", null)?.let {
            val audioTimeline = AudioTimeline(2)
            audioTimeline.parseFilters(it)
            val relativeStart = t_2.p
            val trimmed = audioTimeline.buildBoundaries()
            // The boundaries come in start/end pairs, so size / 2 is the pair count. Filter data
            // is counted in groups of five floats per entry.
            JNI.updateTrimsArray(trimmed, trimmed.size / 2, 0)
            trimmed.applyTrims(relativeStart)
            val filterData = audioTimeline.buildFloatParams()
            JNI.updateFiltersArray(filterData, filterData.size / 5, 0)
            var sec = 0
            // Sums end minus start over the pairs as they stand after applyTrims. For [100, 250,
            // 400, 450], sec is 150 + 50 = 200 and the source length becomes fullLength - 200. An
            // odd-length array throws at idx + 1.
            for ((idx, _) in trimmed.withIndex()) if (idx % 2 == 0) sec += trimmed[idx + 1] - trimmed[idx]
            audioTimeline.source?.apply { length = fullLength - sec }
        }
    }

    val saveName = subtitleFont.fontName
    // "default" skips loading. If loading fails, typeface is set to null, while the paint keeps
    // its previous typeface.
    if (saveName != "default") {
        try {
            val resolvedName = saveName.ensureTtfExtension()
            val typeface = context.loadTypeface(resolvedName)
            subtitleFont.typeface = typeface
            subtitleFont.fontName = saveName
            subtitleFont.paint.typeface = typeface
        } catch (e: Exception) {
            subtitleFont.typeface = null
        }
    }

    var i = 0F
    // Each zoom is the running sum of the baseScale values before it: scales 2, 3 and 1 give zooms
    // 0, 2 and 5.
    thumbnails.forEach { it.zoom = i; i += it.baseScale }
    val width = t_2.s
    val height = t_2.r
    // forcePortrait is true only when width equals height.
    forcePortrait = width == height
    videoSize = y4_2(width, height)
    // The counters are reset per job; cancelled and outputUri are shared through
    // VideoRendererWorker's companion.
    retryCount = 0
    framesDone = 0
    VideoRendererWorker.cancelled = false
    VideoRendererWorker.outputUri = null
    totalFrames = t_2.B
    workerState = 0
    lastProgress = -1

    // Clears a stop left by a previous job so this render isn't cancelled at once.
    JNI.stopIt(false)
    LyricsFrameRenderer.logoBitmap?.recycle()
    LyricsFrameRenderer.logoBitmap = null
    LyricsFrameRenderer.showLogo = !q1_2.p(context, "hw", false)
    LyricsFrameRenderer.sweepMode = true
    // "rs" gets 1 here and then 3 or 2 after rendering, depending on whether the job was
    // cancelled.
    q1_2.L(1, context, "rs")
    buildNotification()
    // Which render path runs depends on the "mcf" check and on t_2.D.
    with(applicationContext) {
        if (q1_2.p(this, "mcf", false) && !t_2.D)prepareRendering()
        else VideoRendererWorker.renderFrames(this@startWorker)
    }
    if(VideoRendererWorker.cancelled)q1_2.L(3, context, "rs")
    else q1_2.L(2, context, "rs")
    // The logo bitmap, showLogo and sweepMode are set back to their defaults whichever path ran.
    LyricsFrameRenderer.logoBitmap?.recycle()
    LyricsFrameRenderer.logoBitmap = null
    LyricsFrameRenderer.showLogo = true
    LyricsFrameRenderer.sweepMode = false
    q1_2.K(context, "key_rr", false)

}

// The session helpers startWorker calls: the saved session (AppDatabase), fonts (VideoFileHelper), and the
// trims in seconds for the video path (AppDatabase.trimTimes, at samplesPerSecond).
private fun Context.loadBundle(): Bundle? = AppDatabase.getExportState(this)
private fun Bundle.parseState(subStrings: ArrayList<String>): EditorState = AppDatabase.readEditorState(this, subStrings)
private fun String.ensureTtfExtension(): String = VideoFileHelper.withFontExtension(this)
private fun Context.loadTypeface(name: String) = VideoFileHelper.loadTypeface(this, name)
private fun IntArray.applyTrims(samplesPerSecond: Float) = AppDatabase.applyTrims(this, samplesPerSecond)
