/*
 * Holds the editor's timeline state: the picture frames laid along the song, the lyric lines and
 * timed subtitles with their text style, the audio timeline and the open project. Each frame's
 * width is stored as a duration; updateThumbnailOffsets turns the widths into start times,
 * updateThumbnailPixels turns them into whole-pixel widths, and most callers run both after a
 * width change. Subtitles are placed through the seconds-per-slot scale kept on MainActivity.
 * saveState writes everything as one JSON session file, and restoreState rebuilds it from a
 * Bundle, reopening the audio through JNI and resetting the whole session when no audio timeline
 * can be rebuilt. Many members are only extra names for the same fields, so that the screens and
 * the media tasks can each reach them.
 */
package com.pellania.melrarel

import android.app.Application
import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Base64OutputStream
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.audio.playback.SongFile as AudioSource
import app.audio.playback.AudioTimeline
import app.audio.playback.SoundFile
import app.database.AppDatabase
import app.media.CopyAudioCoroutine
import app.media.LyricsFrameRenderer
import app.media.MainActivityStopLambda
import app.media.PathResolveTask
import app.media.SubtitleStyle
import app.media.ThumbnailFrame
import app.media.ThumbnailSizeTask
import app.media.TrimmerConfig
import app.project.ProjectEntity
import app.settings.AppSettings
import app.soundtrack.SubtitleData
import app.theme.ThemeUtils
import app.melrarel.util.VideoFileHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.OutputStreamWriter

/**
 * Work started by launchBackgroundTask is tied to viewModelScope, so it is cancelled when this
 * view model is cleared.
 */
class EditorViewModel(application: Application) : AndroidViewModel(application) {

    // ═══════════════════ Data ══════════════════════════════════════════

    @JvmField val selectedIndex = MutableLiveData(0)
    /** Ends a progress report (the video thumbnails): the percent in selectedIndex goes back to 0. */
    fun hideProgress() = selectedIndex.postValue(0)

    /**
     * Frames of the timeline, in order. In each frame, baseScale is a duration that is fed to
     * timeToPixels, zoom is set to the frame's start time by updateThumbnailOffsets, and layer is
     * set to its width in whole pixels by updateThumbnailPixels.
     */
    @JvmField val thumbnails = ArrayList<ThumbnailFrame>()
    // The frames strip's names (ThumbnailsRecyclerView): the same list, one frame, its x and the seconds of a width.
    @JvmField val frames = thumbnails
    /**
     * frames and items are this same list object, not copies, so a change made through one name
     * shows in all of them. getFrame goes through thumbnailAt, so an index out of range gives a
     * placeholder, while getItem indexes the list directly and throws.
     */
    fun getFrame(index: Int) = thumbnailAt(index)
    fun offsetOf(time: Float) = timeToPixels(time)
    fun scaleAt(px: Int) = pixelsToTime(px.toFloat())
    // The frames strip's names: its items, one item, and the colour of colour-only frames.
    val items get() = thumbnails
    fun getItem(position: Int) = thumbnails[position]
    val selectedColor get() = wildcardColor
    @JvmField val subStrings = ArrayList<String>()
    /**
     * Declared above the init block that follows, because Kotlin runs property initializers and
     * init blocks in order and setSubtitleFont lays out this list with the style.
     */
    @JvmField val subtitles = ArrayList<SubtitleData>()
    @JvmField val subtitleStyle = SubtitleStyle()
    // A new style draws in the font it names, as the render loads it.
    init { setSubtitleFont(subtitleStyle.fontName) }
    // Java reads these as fields; some Java callers use the getter form.
    fun getThumbnails() = thumbnails
    fun getSubtitleStyle() = subtitleStyle
    /**
     * Split mode of the lyric lines; saveState writes it only while subStrings has lines.
     */
    var subType = 1
    @JvmField
    var markerPos = -1f
    var pendingIndex = -1
    /** Index in subStrings of the next lyric line to time. */
    var currSubIndex = 0

    // The names MainFragment uses for the members of this view model.
    var soundTrack: AudioTimeline? get() = audioEditor; set(value) { audioEditor = value }
    var videoFile: AudioSource? get() = audioSource; set(value) { audioSource = value }
    val textStyle: SubtitleStyle get() = subtitleStyle
    var project: ProjectEntity? get() = projectInfo; set(value) { projectInfo = value }
    var currSubtitle: SubtitleData? get() = activeSubtitle; set(value) { activeSubtitle = value }
    var bgColor: Int get() = wildcardColor; set(value) { wildcardColor = value }
    /** Playback cursor on the timeline, in pixels (-1 unknown), and its whole-pixel value last drawn. */
    var cursorPos: Float get() = markerPos; set(value) { markerPos = value }
    var cursorPosInt: Int get() = pendingIndex; set(value) { pendingIndex = value }
    fun pxToSeconds(px: Float) = pixelsToTime(px)
    fun secondsToPx(time: Float) = timeToPixels(time)
    fun getThumbnail(index: Int) = thumbnailAt(index)
    fun updateThumbnailsStart() = updateThumbnailOffsets()
    fun updateThumbnailsWidth() = updateThumbnailPixels()
    fun updateSubtitlesPositions() = updateSubtitlePositions()
    fun save() = saveState()
    /** After a picture's duration changed: new starts, then (commit) new widths too. */
    fun prepareThumbnails() = updateThumbnailOffsets()
    fun commitThumbnails() { updateThumbnailOffsets(); updateThumbnailPixels() }
    /** The audio of the chosen video is opened; false when it has none that can be read. */
    fun hasAudio() = loadAudioProvider()

    /** Forgets the pictures and the lyrics of the project. */
    fun clear() {
        // The audio, the project and the text style are kept; only the frames and the lyric data
        // go, and timing starts again from the first line.
        thumbnails.clear()
        clearSubtitleLists()
        currSubIndex = 0
    }
    /**
     * Saved under "wildcardColor" and set again from the restored editor state; the frames strip
     * reads it as selectedColor.
     */
    var wildcardColor = 0xFF002133.toInt() // Current wildcard color
    @JvmField var viewMode = 0
    /**
     * Saved as "zoomLevel" and handed to every AudioTimeline that restoreState builds, so
     * restoreState reads it back before it makes the timeline.
     */
    @JvmField
    var frameWidth = 2

    /**
     * Untyped lists that the rest of the program reaches through pendingThumbnails and
     * pendingSubtitles.
     */
    @JvmField val pendingItems = ArrayList<Any>()
    @JvmField val processedItems = ArrayList<Any>()

    // Other names the screens use: the lyric lines and their split mode, the trimmer's undo and redo stacks.
    @JvmField val lyrics = subStrings
    @JvmField val lines = subStrings
    var splitMode: Int get() = subType; set(value) { subType = value }
    /** Length of the song in seconds, 0 without one. */
    val totalDuration: Float get() = audioEditor?.progress ?: 0f
    fun clearLyrics() = subStrings.clear()
    @JvmField val pendingThumbnails = pendingItems
    @JvmField val pendingSubtitles = processedItems

    // ── Active subtitle tracking ───────────────────────────────────
    /** Last subtitle when it has no end time yet */
    @JvmField var activeSubtitle: SubtitleData? = null

    // ── Audio ──────────────────────────────────────────────────────
    @JvmField var audioEditor: AudioTimeline? = null
    @JvmField
    var audioSource: AudioSource? = null

    // ── Project data ───────────────────────────────────────────────
    @JvmField var projectInfo: ProjectEntity? = null

    companion object {
        /**
         * Companion fields are static, so these flags outlive any one view model; editingVideo is
         * also written to the session and read back from it.
         */
        @JvmField var editingVideo = false
        @JvmField var hasSession = false
        /** While set, a tap on the video preview does not toggle playback (androidx.lifecycle.z0_2 kind 7). */
        @JvmField var blocked = false
        /** Cleared when the editor leaves for another screen. */
        @JvmField var resumePlayback = false
        var isVideoProject: Boolean get() = editingVideo; set(value) { editingVideo = value }
    }

    // ═══════════════════ Thumbnail helpers ══════════════════════════════

    fun setAllThumbnailLevels(i: Int) {
        // Gives every frame the same mode; refreshAll and rebuildThumbnails pass the first frame's
        // mode, so the whole strip follows it.
        thumbnails.forEach { it.mode = i }
    }

    /**
     * Spreads the available time evenly over the frames after the last locked one and keeps the
     * widths of the frames before them. With onlyZoom the available time is leadRatio; otherwise
     * it is the whole timeline width turned into seconds.
     */
    fun fitThumbnailWidths(onlyZoom: Boolean) {
        // Index of the last locked frame, or -1 if none is locked; the frame after it is the first
        // to be refit.
        var delIndex = -1
        for (i in thumbnails.indices) {
            if (thumbnails[i].locked) {
                delIndex = i
            }
        }
        delIndex++;
        // When the last frame is locked, nothing follows it, so that last frame is refit alone.
        if (delIndex >= thumbnails.size) {
            delIndex = thumbnails.lastIndex
        }

        var w = (if (onlyZoom) {
            audioEditor!!.leadRatio
        } else { pixelsToTime(audioEditor!!.totalWidth.toFloat()) }
        ) / thumbnails.size

        // While the share for each refit frame would be under 2 seconds, one more kept frame joins
        // the refit ones. Example: 20 s in total, four frames, frames 0 and 1 locked at 9 and 8.
        // Starting at 2 gives (20-17)/2 = 1.5, which is too small; starting at 1 gives (20-9)/3 ≈
        // 3.67, which is kept, so frames 1 to 3 each get 3.67.
        while (delIndex > 0) {
            var total = 0.0f
            for (i in 0 until delIndex) {
                total += thumbnails[i].baseScale
            }
            w = (if (onlyZoom) {
                audioEditor!!.leadRatio
            } else { pixelsToTime(audioEditor!!.totalWidth.toFloat()) }) - total
            w /= thumbnails.size - delIndex
            if (w >= 2f) {
                break;
            }
            // Once the first frame is reached, every frame is refit with the plain equal share.
            if (--delIndex == 0) {
                w = (if (onlyZoom) {
                    audioEditor!!.leadRatio
                } else { pixelsToTime(audioEditor!!.totalWidth.toFloat()) }
                        ) / thumbnails.size
                break;
            }
        }

        // Takes the same lock as thumbnailAt, so thumbnailAt does not read a frame while the
        // widths change; every refit frame also loses its locked flag.
        synchronized(LyricsFrameRenderer.lock) {
            for (i in delIndex until thumbnails.size) {
                thumbnails[i].apply {
                    baseScale = w
                    locked = false
                }
            }
        }
    }

    /**
     * An index out of range, including any index on an empty strip, gets a new placeholder frame
     * with path "/" and dirty set instead of an exception; the placeholder is not added to the
     * list.
     */
    fun thumbnailAt(index: Int): ThumbnailFrame = synchronized(LyricsFrameRenderer.lock) {
        if (index !in thumbnails.indices) {
            ThumbnailFrame("/", 0f).also { it.dirty = true }
        } else {
            thumbnails[index]
        }
    }

    // ═══════════════════ Unified data manager ══════════════════════════

    fun rebuildThumbnails() {
        thumbnails.clear()
        // Thumbnails for the chosen video are cached in filesDir/video_thumbnails, and the
        // directory is made on first use.
        val audioFileDir = File(getApplication<Application>().filesDir, "video_thumbnails")
        if (!audioFileDir.exists()) {
            audioFileDir.mkdirs()
        }
        // The source file's modification time is part of every cache name, so a changed file gets
        // new names and its old images are not reused.
        val savedTimestamp = File(audioSource!!.path).lastModified()
        // One frame for each 5 units of leadRatio, at least 1 and at most 50. For example, 37
        // gives 7 frames of about 5.29 each, and 400 gives 50 frames of 8 each.
        val numFrames = (audioEditor!!.leadRatio / 5f).toInt().coerceIn(1, 50)
        val pixelsPerFrame = audioEditor!!.leadRatio / numFrames
        for (i in 0 until numFrames) {
            val fileName = "t${savedTimestamp}-${i}.webp"
            val cachedThumbFile = File(audioFileDir, fileName)
            val filePath = cachedThumbFile.absolutePath
            thumbnails.add(ThumbnailFrame(filePath, pixelsPerFrame))
        }
        // The widths are then refit to leadRatio, laid out and given their trimmer margins, and
        // the project is marked as changed.
        fitThumbnailWidths(true)
        updateThumbnailOffsets()
        updateThumbnailPixels()
        updateFrameBounds()
        setAllThumbnailLevels(thumbnails[0].mode)
        MainActivity.hasProject = true

        // Drop thumbnails inside a trimmed range and shrink those overlapping one
        val trimVec = audioEditor!!.buildBoundaries()
        // Without trims the frames stay as they are.
        if (trimVec.isEmpty()) return

        val clips = audioEditor!!.source!!
        // Despite the name, this holds the source's sample rate, the divisor that turns trim
        // samples into seconds.
        val totalDur = clips.sampleRate.toFloat()
        val pruned = thumbnails.mapNotNull { thumb ->
            val frameEnd = thumb.zoom + thumb.baseScale
            // Trim pairs are divided by the source's sample rate (samples to seconds) before being compared with frame
            // offsets. A frame fully inside one range is dropped; frames that only overlap a range
            // are shrunk and kept. any stops at the first range that drops the frame.
            val allZeros = (0 until trimVec.size step 2).any { s ->
                val ts = trimVec[s] / totalDur
                val te = trimVec[s + 1] / totalDur
                when {
                    thumb.zoom >= ts && frameEnd <= te -> true
                    // Example: a frame from 4 to 10 s and a range from 5 to 7 s. The frame covers
                    // the range, so it keeps 6 - 2 = 4 s. A range from 8 to 12 s would instead
                    // match the later end-inside case and take off 10 - 8 = 2 s.
                    thumb.zoom <= ts && frameEnd >= te -> { thumb.baseScale -= (te - ts).coerceAtLeast(0f); false }
                    thumb.zoom >= ts && thumb.zoom < te -> { thumb.baseScale -= (te - thumb.zoom).coerceAtLeast(0f); false }
                    frameEnd > ts && frameEnd <= te -> { thumb.baseScale -= (frameEnd - ts).coerceAtLeast(0f); false }
                    else -> false
                }
            }
            if (allZeros) null else thumb
        }
        // The list is refilled in place, so every alias keeps pointing at it; start times and
        // pixels are then computed again from the shrunk widths.
        thumbnails.clear()
        thumbnails.addAll(pruned)

        updateThumbnailOffsets()
        updateThumbnailPixels()
    }

    /**
     * Consumes the given list, which is empty afterwards.
     */
    suspend fun addImagePaths(paths: ArrayList<String>) {
        // Remove the last placeholder entry before appending new ones
        if (paths.size > 0) {
            // Searches from the end and removes only the last dirty frame it finds, and only when
            // new paths arrived.
            var index = thumbnails.size - 1
            while (index >= 0) {
                val entry = thumbnails[index--]
                if (entry.dirty) {
                    thumbnails.removeAt(index + 1)
                    break
                }
            }
        }

        // Bulk-append incoming thumbnails
        while (paths.isNotEmpty()) {
            val path = paths.removeAt(0)
            thumbnails.add(ThumbnailFrame(path, 0f))
        }

        if (thumbnails.isNotEmpty()) {
            // Frame sizes are measured on the IO dispatcher. The refit and the layout then run
            // back on the caller's context, before the background task starts.
            withContext(Dispatchers.IO) { ThumbnailSizeTask(this@EditorViewModel).invoke() }
            // refreshAll reads the first frame, which the isNotEmpty check guarantees.
            refreshAll()
            launchBackgroundTask()
        }
    }

    // ═══════════════════ Subtitle helpers ═══════════════════════════════

    fun updateSubtitlePositions() {
        for (sub in subtitles) {
            // Uses the slot scale on MainActivity directly, thumbsWidth pixels per scaleFactor
            // seconds. For example, 100 px per 5 s puts a start at 12.5 s at 250 px, truncated to
            // an Int.
            sub.startPx = (sub.startTime / MainActivity.scaleFactor * MainActivity.thumbsWidth).toInt()
            sub.endPx = (sub.endTime / MainActivity.scaleFactor * MainActivity.thumbsWidth).toInt()
        }
    }

    fun setSubtitleFont(filename: String) {
        // The typeface is loaded under the name that ensureTtfExtension returns, but fontName
        // keeps the name as passed in, and that is the name saveState writes.
        val ttfName = VideoFileHelper.ensureTtfExtension(filename)
        subtitleStyle.apply {
            typeface = VideoFileHelper.loadTypeface(getApplication(), ttfName)
            fontName = filename
            paint.typeface = typeface
        }
        // The subtitles are laid out again with the new typeface, bounded by the preview bitmap
        // width.
        AppDatabase.layoutSubtitles(subtitles, subtitleStyle, MainActivity.bitmapWidth)
    }

    fun clearSubtitleLists() {
        subtitles.clear()
        subStrings.clear()
        // The open subtitle belonged to the cleared list, so it is dropped as well.
        activeSubtitle = null
    }

    /** After the lyric lines were replaced (AddSubtitleFragment), each subtitle shows its line's new text. */
    fun notifyLinesChanged() {
        // A subtitle whose line index no longer exists keeps its old text.
        for (sub in subtitles) if (sub.lineIndex in subStrings.indices) sub.text = subStrings[sub.lineIndex]
        AppDatabase.layoutSubtitles(subtitles, subtitleStyle, MainActivity.bitmapWidth)
    }

    // ═══════════════════ Media helpers ══════════════════════════════════

    fun updateThumbnailPixels() {
        // Example: three frames of 2.4 px each get 2, 2 and 3 px as the carried fraction grows
        // 0.4, 0.8, 1.2, so the strip totals 7 px instead of 6.
        var frac = 0f
        for (frame in thumbnails) {
            // Map time width to pixel width
            val z = timeToPixels(frame.baseScale)
            val w = z.toInt()
            frac += z - w
            // Carry sub-pixel error forward
            frame.layer = w + frac.toInt()
            if (frac >= 1f) frac -= 1f
        }
    }

    /**
     * Each frame's zoom becomes the sum of the widths before it, so the first frame starts at 0;
     * widths 3, 3 and 4 give starts 0, 3 and 6.
     */
    fun updateThumbnailOffsets() {
        var cursor = 0f
        for (frame in thumbnails) {
            frame.zoom = cursor
            cursor += frame.baseScale
        }
    }

    /**
     * With a loaded source, the pixel count is truncated to an Int and converted by the audio
     * timeline. Otherwise the slot scale is applied linearly, thumbsWidth pixels to scaleFactor
     * seconds.
     */
    fun pixelsToTime(px: Float): Float {
        return if (audioEditor?.source != null) audioEditor!!.samplesToSeconds(px.toInt())
        else px / MainActivity.thumbsWidth * MainActivity.scaleFactor
    }

    /**
     * The inverse of pixelsToTime, with the same two paths.
     */
    fun timeToPixels(time: Float): Float {
        return if (audioEditor?.source != null) audioEditor!!.pixelsFromTime(time)
        else time / MainActivity.scaleFactor * MainActivity.thumbsWidth
    }

    /**
     * Returns the index of the last frame that starts at or before the time, or -1 when the time
     * is before the first frame or there are no frames. With starts 0, 3 and 6, a time of 4 gives
     * 1 and a time of 6 gives 2. The loop stops at the first later start, so it relies on starts
     * rising, as updateThumbnailOffsets leaves them.
     */
    fun indexAtTime(time: Float): Int {
        var i = -1
        for (frame in thumbnails) {
            if (time >= frame.zoom) i++ else break
        }
        return i
    }

    fun rescaleTimeline() {
        // Does nothing without an audio timeline.
        val lastEditor = audioEditor ?: return
        run {
            // A slot becomes the whole number of pixels that the audio timeline gives for
            // scaleFactor seconds, and scaleFactor is then read back from those pixels so that the
            // two agree.
            MainActivity.thumbsWidth = lastEditor.pixelsFromMillis((MainActivity.scaleFactor * 1000).toInt()).toFloat()
            MainActivity.scaleFactor = pixelsToTime(MainActivity.thumbsWidth)
            // Widths are snapped to whole pixels first and the durations are then taken back from
            // those pixels, so frames sit on the pixel grid; offsets, pixels and subtitle
            // positions then follow from the new values.
            updateThumbnailPixels()
            for (frame in thumbnails) {
                frame.baseScale = pixelsToTime(frame.layer.toFloat())
            }
            updateThumbnailOffsets()
            updateThumbnailPixels()
            updateSubtitlePositions()
        }
    }

    /** After a trim (TrimmerActionTask): the project has unsaved changes. */
    fun notifyChanged() { MainActivity.hasProject = true }

    /**
     * Refits against the whole timeline width rather than leadRatio. It expects at least one
     * frame, because the first frame's mode is read.
     */
    fun refreshAll() {
        fitThumbnailWidths(false)
        updateThumbnailOffsets()
        updateThumbnailPixels()
        updateFrameBounds()
        setAllThumbnailLevels(thumbnails[0].mode)
        MainActivity.hasProject = true
    }

    fun updateFrameBounds() {
        val count = thumbnails.size
        val last = count - 1
        // A lone frame has no neighbours, so both of its margins are 0 and its scaleX is left as
        // it was.
        if (count == 1) {
            val frame = thumbnails[0]
            val cfg = frame.content ?: TrimmerConfig(frame)
            cfg.left = 0
            cfg.right = 0
            if (frame.content == null) frame.content = cfg
        } else {
            for (i in 0 until count) {
                val frame = thumbnails[i]
                // A new config is attached only when the frame has none, so an existing config is
                // edited in place.
                val cfg = frame.content ?: TrimmerConfig(frame)
                when (i) {
                    // A margin of 10 goes on each side that meets another frame, and the outer
                    // ends of the strip get 0.
                    0 -> { cfg.left = 0; cfg.right = 10 }
                    in 1..<last -> { cfg.left = 10; cfg.right = 10 }
                    else -> { cfg.left = 10; cfg.right = 0 }
                }
                if (frame.content == null) frame.content = cfg
                // scaleX is half the duration, capped at 8 once the frame is longer than 16; a
                // width of 6 gives 3 and a width of 20 gives 8.
                cfg.scaleX = if (frame.baseScale > 16f) 8f else frame.baseScale / 2f
            }
        }
    }

    /**
     * PathResolveTask fills the list on the IO dispatcher, and the list is returned once the task
     * has finished.
     */
    suspend fun buildSubtitleList(paths: List<*>): ArrayList<Any> {
        val out = ArrayList<Any>()
        withContext(Dispatchers.IO) {
            PathResolveTask(paths, out, this@EditorViewModel).invoke()
        }
        return out
    }

    /**
     * Returns whatever CopyAudioCoroutine left in the holder, or null if it set nothing.
     */
    suspend fun loadAudioFromUri(uri: Uri): Any? {
        val holder = Ref.ObjectRef<Any?>()
        withContext(Dispatchers.IO) {
            CopyAudioCoroutine(this@EditorViewModel, holder, uri).invoke()
        }
        return holder.element
    }

    // ═══════════════════ Session persistence ═══════════════════════════

    // The names the media tasks use: the app context, saving the session, and turning the audio
    // gains off (there are none without their file).
    val context: Context get() = getApplication()
    fun saveProject() = saveState()
    /**
     * Only turning gains off has an effect, and it deletes the gains file; passing true does
     * nothing.
     */
    fun setAudioGainsEnabled(enabled: Boolean) { if (!enabled) persistGains(true) }

    /**
     * Gathers the editor state into a Bundle, then writes that Bundle as one JSON object to
     * filesDir/currProj/session.txt. Each list value is a Java-serialized ArrayList stored as
     * Base64 text.
     */
    fun saveState() {
        val bundle = Bundle()

        if (thumbnails.isNotEmpty()) {
            var byteStream = ByteArrayOutputStream()
            var base64Out: ByteArrayOutputStream? = null
            var encoded: String? = null
            try {
                val list = ArrayList<String>()
                // Nine strings per frame in a fixed order, so a reader has to take them back in
                // groups of nine.
                for (frame in thumbnails) {
                    list.add(frame.path)
                    list.add(frame.baseScale.toString())
                    val sz = frame.viewSize
                    list.add(sz.x.toString())
                    list.add(sz.y.toString())
                    list.add(frame.dirty.toString())
                    list.add(frame.mode.toString())
                    list.add(frame.offsetX.toString())
                    list.add(frame.offsetY.toString())
                    list.add(frame.locked.toString())
                }
                ObjectOutputStream(byteStream).writeObject(list)
                val bytes = byteStream.toByteArray()
                byteStream.close()
                base64Out = ByteArrayOutputStream()
                val b64Stream = Base64OutputStream(base64Out, Base64.DEFAULT)
                b64Stream.write(bytes)
                b64Stream.close()
                base64Out.close()
                val b64Bytes = base64Out.toByteArray()
                encoded = String(b64Bytes, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // If serializing failed, the key is still stored, with a null value.
            bundle.putString("thumbnails", encoded)

            byteStream = ByteArrayOutputStream()
            base64Out = null
            encoded = null
            try {
                val list = ArrayList<String>()
                for (frame in thumbnails) {
                    if (frame.content == null) continue
                    // Only frames that have a trimmer config are written, so each group of ten
                    // strings starts with the frame's index in the strip.
                    list.add("${thumbnails.indexOf(frame)}")
                    val cfg = frame.content!!
                    list.add("${cfg.left}")
                    list.add("${cfg.top}")
                    list.add("${cfg.right}")
                    list.add("${cfg.scaleX}")
                    list.add("${cfg.scaleY}")
                    list.add("${cfg.scaleFactor}")
                    list.add("${cfg.bottom}")
                    list.add("${cfg.gravity}")
                    list.add("${cfg.enabled}")
                }
                ObjectOutputStream(byteStream).writeObject(list)
                val bytes = byteStream.toByteArray()
                byteStream.close()
                base64Out = ByteArrayOutputStream()
                val b64Stream = Base64OutputStream(base64Out, Base64.DEFAULT)
                b64Stream.write(bytes)
                b64Stream.close()
                base64Out.close()
                val b64Bytes = base64Out.toByteArray()
                encoded = String(b64Bytes, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            bundle.putString("animations", encoded)
        }

        // Serialize video-settings globals into a flat string array.
        run {
            // Fifteen settings in a fixed order, which is the order a reader has to follow.
            val info = java.util.ArrayList<String>()
            info.add(AppSettings.outputSize.toString())
            info.add(AppSettings.outputWidth.toString())
            info.add(AppSettings.outputHeight.toString())
            info.add(AppSettings.frameRate.toString())
            info.add(AppSettings.bitRate.toString())
            info.add(AppSettings.videoCodec)
            info.add(AppSettings.invertVideo)
            info.add(AppSettings.fontCache)
            info.add(AppSettings.encoderVersion)
            info.add(AppSettings.audioOverlay.toString())
            info.add(AppSettings.compositionW.toString())
            info.add(AppSettings.compositionH.toString())
            info.add(AppSettings.zoomValue.toString())
            info.add(AppSettings.aspectRatioVal.toString())
            info.add(AppSettings.durationOverride.toString())

            val out2 = java.io.ByteArrayOutputStream()
            var encoded: String? = null
            try {
                java.io.ObjectOutputStream(out2).writeObject(info)
                val raw = out2.toByteArray()
                out2.close()
                val out3 = java.io.ByteArrayOutputStream()
                val b64 = android.util.Base64OutputStream(out3, android.util.Base64.DEFAULT)
                b64.write(raw)
                b64.close()
                out3.close()
                encoded = String(out3.toByteArray(), Charsets.UTF_8)
            } catch (e: java.io.IOException) {
                e.printStackTrace()
            }
            bundle.putString("videoSettings", encoded)
        }

        if (subtitles.isNotEmpty()) {
            val subtitleList = ArrayList<String>(subtitles.size)
            for (entry in subtitles) {
                // Each subtitle is written as one string: start, end and text joined by "%@=".
                subtitleList.add("${entry.startTime}%@=${entry.endTime}%@=${entry.text}")
            }
            val stream = ByteArrayOutputStream()
            var b64Stream: ByteArrayOutputStream? = null
            var encoded: String? = null
            try {
                ObjectOutputStream(stream).writeObject(subtitleList)
                val raw = stream.toByteArray()
                stream.close()
                b64Stream = ByteArrayOutputStream()
                val b64Encoder = Base64OutputStream(b64Stream, Base64.DEFAULT)
                b64Encoder.write(raw)
                b64Encoder.close()
                b64Stream.close()
                val b64Bytes = b64Stream.toByteArray()
                encoded = String(b64Bytes, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            bundle.putString("subtitles", encoded)
        }

        // subType is saved only when there are lyric lines.
        if (subStrings.isNotEmpty()) {
            val stream = ByteArrayOutputStream()
            var b64Out: ByteArrayOutputStream? = null
            var encoded: String? = null
            try {
                ObjectOutputStream(stream).writeObject(subStrings)
                val raw = stream.toByteArray()
                stream.close()
                b64Out = ByteArrayOutputStream()
                val b64Stream = Base64OutputStream(b64Out, Base64.DEFAULT)
                b64Stream.write(raw)
                b64Stream.close()
                b64Out.close()
                val b64Bytes = b64Out.toByteArray()
                encoded = String(b64Bytes, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            bundle.putString("subStrings", encoded)
            bundle.putInt("subType", subType)
        }

        run {
            val s = subtitleStyle
            // Alignment is stored as 0 for left, 1 for centre and 2 for any other value.
            val ai = when (s.alignment) { Paint.Align.LEFT -> 0; Paint.Align.CENTER -> 1; else -> 2 }
            // Seventeen style values joined by ";", with the font name first.
            bundle.putString("subtitleFont", "${s.fontName};${s.textSize};${s.textScale};${s.textColor};${s.outlineWidth};${s.outlineColor};${s.shadowRadius};${s.maxLines};${s.lineCount};${ai};${s.bottomMargin};${s.positionX};${s.positionY};${s.underline};${s.italic};${s.bold};${s.visible}")
        }
        // These three floats are stored 0.0001 higher, and restoreState takes 0.0001 off again.
        bundle.putFloat("slotPxs", MainActivity.thumbsWidth + 0.0001f)
        bundle.putFloat("slotTime", MainActivity.scaleFactor + 0.0001f)
        bundle.putFloat("markerPos", markerPos + 0.0001f)
        bundle.putInt("previewWidth", MainActivity.bitmapWidth)
        bundle.putInt("previewHeight", MainActivity.bitmapHeight)
        bundle.putInt("wildcardColor", wildcardColor)
        bundle.putBoolean("saveChanges", MainActivity.hasProject)
        bundle.putString("createdVideoUri", MainActivity.pendingUri?.toString())
        bundle.putInt("zoomLevel", frameWidth)
        bundle.putBoolean("editingVideo", editingVideo)

        // Six project fields joined by "@%~#"; restoreState takes the project back only when
        // splitting gives exactly six parts.
        projectInfo?.let { info ->
            bundle.putString("currProject", "${info.id}@%~#${info.name}@%~#${info.subtitlesPath}@%~#${info.audioPath}@%~#${info.videoPath}@%~#${info.lastModified}")
        }

        audioSource?.let { bundle.putString("audioPath", it.path) }

        audioEditor?.let { editor ->
            val trackList = editor.allFilters
            var idx = 0
            // Each filter first gets its place in the list as its index, so its prev, next and
            // parent links can be written as those indexes, with -1 for none.
            for (track in trackList) { track.index = idx++ }
            for (track in trackList) {
                track.prevIndex = if (track.prev != null) track.prev!!.index else -1
                track.nextIndex = if (track.next != null) track.next!!.index else -1
                track.parentIndex = if (track.parent != null) track.parent!!.index else -1
            }
            val strFilters = StringBuilder()
            for (track in trackList) {
                strFilters.append(track.serialize()).append("#")
            }
            // Filters are joined by "#", or written as a single space when there are none, and
            // volume, pitch and speed follow, each after a "%".
            val blob = (if (strFilters.isEmpty()) " " else strFilters.substring(0, strFilters.length - 1)) +
                "%" + editor.volume + "%" + editor.pitch + "%" + editor.speed
            bundle.putString("soundTrack", blob)
        }

        try {
            val jsonObj = JSONObject()
            // Every Bundle entry is copied into the JSON object. A JSONException here stops the
            // save with a RuntimeException, while file errors are only printed.
            for (key in bundle.keySet()) {
                try {
                    jsonObj.put(key, bundle.get(key))
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
            val projDir = File(getApplication<Application>().filesDir, "currProj")
            if (!projDir.exists()) projDir.mkdirs()
            val sessionFile = File(projDir, "session.txt")
            val stream = FileOutputStream(sessionFile)
            OutputStreamWriter(stream).use { writer ->
                writer.write(jsonObj.toString())
            }
            val now = System.currentTimeMillis()
            // After writing, the session file's modification time is set to the current time.
            sessionFile.setLastModified(now)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the editor from a saved Bundle and returns true only when an audio timeline could
     * be rebuilt; when it returns false, every list and the project have been emptied.
     */
    fun restoreState(savedState: Bundle): Boolean {
        val paths = subStrings

        // Restore thumbnails
        run {
            // readEditorState fills subStrings, which is passed in as paths, and returns the
            // frames, the subtitles, the split mode, the style and the colour.
            val info = AppDatabase.readEditorState(savedState, paths)
            thumbnails.addAll(info.items)
            subtitles.addAll(info.selected)
            subType = info.mode
            val style = info.history
            subtitleStyle.copyFrom(style)
            wildcardColor = info.color
        }

        // Throws if the restored style has no font name.
        setSubtitleFont(subtitleStyle.fontName!!)

        // Each float takes back the 0.0001 that saveState added. When a key is missing, the
        // current value is used instead and is still lowered by 0.0001.
        MainActivity.thumbsWidth = savedState.getFloat("slotPxs", MainActivity.thumbsWidth) - 0.0001f
        MainActivity.scaleFactor = savedState.getFloat("slotTime", MainActivity.scaleFactor) - 0.0001f
        markerPos = savedState.getFloat("markerPos", markerPos) - 0.0001f
        MainActivity.bitmapWidth = savedState.getInt("previewWidth", MainActivity.defaultThumbWidth)
        MainActivity.bitmapHeight = savedState.getInt("previewHeight", MainActivity.defaultThumbHeight)

        // Restore current project info from string
        run {
            val projectStr = savedState.getString("currProject", null)
            if (projectStr != null) {
                val project = ProjectEntity()
                val params = projectStr.split("@%~#")
                // Any count other than six parts leaves projectInfo as it was.
                if (params.size == 6) {
                    project.id = params[0].toInt()
                    project.name = params[1]
                    project.subtitlesPath = params[2]
                    project.audioPath = params[3]
                    project.videoPath = params[4]
                    project.lastModified = params[5].toLong()
                    projectInfo = project
                }
            }
        }

        MainActivity.hasProject = savedState.getBoolean("saveChanges", MainActivity.hasProject)
        val uriStr = savedState.getString("createdVideoUri", null)
        if (null != uriStr) {
            MainActivity.pendingUri = Uri.parse(uriStr)
        }
        frameWidth = savedState.getInt("zoomLevel", frameWidth)
        // editingVideo falls back to false when missing, while the other values here keep their
        // current ones.
        editingVideo = savedState.getBoolean("editingVideo", false)
        val srcPath = savedState.getString("audioPath", "") ?: ""
        if (srcPath.isNotEmpty()) {
            audioSource = AudioSource(srcPath)
        }
        if (audioSource != null) {
            // Audio is rebuilt only when the saved source file still exists.
            if (File(audioSource!!.path).exists()) {
                val gainsDir = File(getApplication<Application>().filesDir, "currProj/gains")
                if (!gainsDir.exists()) gainsDir.mkdirs()
                val gainsFile = File(gainsDir, "audio_gains.txt")
                // The gains file written by persistGains is used when it exists; otherwise the
                // "soundFile" entry is the other way to restore the audio.
                if (gainsFile.exists()) {
                    var gainsStr: String? = null
                    try {
                        // The whole file is read in a single call; a short read leaves gainsStr
                        // null, and then the audio is not rebuilt.
                        val fileSize = gainsFile.length().toInt()
                        val gainBuffer = ByteArray(fileSize)
                        val bytesRead = FileInputStream(gainsFile).use { input -> input.read(gainBuffer) }
                        if (bytesRead == fileSize) {
                            gainsStr = String(gainBuffer, Charsets.UTF_8)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (gainsStr != null && loadAudioProvider()) {
                        val audioTrackStr = savedState.getString("soundTrack", null)
                        // Without a saved "soundTrack" no timeline is made even though the gains
                        // were read, so the restore ends in the reset below.
                        if (audioTrackStr != null) {
                            audioEditor = AudioTimeline(frameWidth)
                            audioEditor!!.parseFilters(audioTrackStr)
                            val player = SoundFile(0)
                            // The gains are the ";"-separated numbers that persistGains writes,
                            // parsed back into the sample table.
                            val sampleStrings = gainsStr.split(";")
                            val sampleArr = IntArray(sampleStrings.size)
                            for (aug in sampleArr.indices) {
                                sampleArr[aug] = sampleStrings[aug].toInt()
                            }
                            player.sampleTable = sampleArr
                            audioEditor!!.setSource(player)
                            val sync = audioEditor!!
                            val refSource = sync.source!!
                            val cfg = sync.buildBoundaries()
                            val jni = JNI.Companion
                            // Trim boundaries go to JNI as start and end pairs, so their count is
                            // half the array size; the filter parameters go in groups of five
                            // floats.
                            jni.updateTrimsArray(cfg, cfg.size / 2, 0)
                            AppDatabase.applyTrims(cfg, refSource.sampleRate.toFloat())
                            val metadata = sync.buildFloatParams()
                            jni.updateFiltersArray(metadata, metadata.size / 5, 0)
                            var num = 0
                            var z = 0
                            // Adds up the trimmed lengths: the pairs [100, 300, 500, 600] give 200
                            // + 100 = 300, which is then taken off the total to leave what remains
                            // after the trims.
                            while (z < cfg.size) {
                                num += cfg[z + 1] - cfg[z]
                                z += 2
                            }
                            audioEditor!!.source?.apply {
                                remaining = total - num
                            }
                        }
                    }
                } else if (!savedState.getString("soundFile", null).isNullOrEmpty() && loadAudioProvider()) {
                    // The entry holds a track id, then "@#%", then the ";"-separated samples.
                    val storageStr = savedState.getString("soundFile", "") ?: ""
                    val player = SoundFile(0)
                    var augs = storageStr.split("@#%")
                    player.trackId = augs[0].toInt()
                    augs = augs[1].split(";")
                    val sampleArr = IntArray(augs.size)
                    for (aug in sampleArr.indices) {
                        sampleArr[aug] = augs[aug].toInt()
                    }
                    player.sampleTable = sampleArr
                    val audioTrackStr = savedState.getString("soundTrack", null)
                    if (audioTrackStr != null) {
                        audioEditor = AudioTimeline(frameWidth)
                        audioEditor!!.parseFilters(audioTrackStr)
                        audioEditor!!.setSource(player)
                    }
                }
            }
        }
        // With no timeline there is nothing to edit, so the session is discarded and the preview
        // size goes back to its defaults.
        if (audioEditor == null) {
            thumbnails.clear()
            subtitles.clear()
            subStrings.clear()
            if (audioEditor != null) {
                audioEditor!!.release()
                audioEditor = null
            }
            MainActivity.bitmapWidth = MainActivity.defaultThumbWidth
            MainActivity.bitmapHeight = MainActivity.defaultThumbHeight
            MainActivity.hasProject = false
            MainActivity.pendingUri = null
            projectInfo = null
            audioSource = null
            return false
        }
        // With the audio back, the frame offsets, the pixel widths and the subtitle layout and
        // positions are rebuilt from the restored scale.
        updateThumbnailOffsets()
        updateThumbnailPixels()
        AppDatabase.layoutSubtitles(subtitles, subtitleStyle, MainActivity.bitmapWidth)
        updateSubtitlePositions()
        if (subtitles.isNotEmpty()) {
            val lastSub = subtitles[subtitles.size - 1]
            // An end time of Float.MAX_VALUE marks a subtitle that is still open, and that
            // subtitle becomes the active one again.
            if (lastSub.endTime == Float.MAX_VALUE) {
                activeSubtitle = lastSub
            }
        }

        return true
    }

    // ═══════════════════ Audio engine helpers ═══════════════════════════

    /** Runs the background task on the IO dispatcher. */
    fun launchBackgroundTask() {
        // Runs on viewModelScope, so the task is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            MainActivityStopLambda(this@EditorViewModel).invoke()
        }
    }

    fun loadAudioProvider(): Boolean {
        // The previous provider is released before a new one is set up, and audioSource must
        // already be set.
        JNI.releaseSamplesProvider()
        val rc = JNI.setupSamplesProvider(audioSource!!.path)
        // A nonzero result means the audio could not be opened: a short toast shows at the top, 64
        // dp down, and false is returned.
        if (rc != 0) {
            val toast = Toast.makeText(getApplication(), getApplication<Application>().getString(R.string.couldnt_open_audio), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP, 0, ThemeUtils.dpToPx(64, getApplication()))
            toast.show()
            return false
        }
        return true
    }

    // ═══════════════════ Misc helpers ══════════════════════════════════

    /** Persists (or deletes) the audio gains cache file */
    fun persistGains(wipe: Boolean) {
        // The gains file sits next to the session under filesDir/currProj, and restoreState reads
        // it back from there.
        val gainsDir = File(getApplication<Application>().filesDir, "currProj/gains")
        if (!gainsDir.exists()) gainsDir.mkdirs()
        val gainsFile = File(gainsDir, "audio_gains.txt")
        // With wipe, the file is deleted and nothing else happens, whatever the audio state.
        if (wipe) { gainsFile.delete(); return }
        // With no timeline or no source there is nothing to write, and the file is left as it was.
        val editor = audioEditor ?: return
        val clips = editor.source ?: return
        // contentToString gives "[3, 5, 7]"; replacing ", " and then dropping the brackets leaves
        // "3;5;7", the form restoreState splits on ";".
        val raw = clips.sampleTable.contentToString().replace(", ", ";")
        try {
            FileOutputStream(gainsFile).use { out ->
                out.write(raw.substring(1, raw.length - 1).toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
