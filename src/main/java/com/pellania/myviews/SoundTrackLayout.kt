/*
 * Hosts one audio timeline as a scrollable waveform, with an envelope overlay, a progress view and
 * two marker views, and keeps them in step with the timeline's scroll offset, playhead, selection
 * markers and filter list. Loading starts in setSoundTrack, either as a coroutine for an existing
 * source or as a native decode on its own thread, and onWaveformLoaded then wires up the
 * listeners. Filter edits go through insertFilter, deleteFilter or fitSelectedFilter, then
 * rebuildVisibleFilters, then refreshFilters or refreshVisibleFilters to reapply them,
 * redrawEnvelope to rebuild the paths, and updatePlayback to push the state to the waveform.
 * Nearly every method needs soundTrack to be set and throws on null. The sum offset + extraOffset
 * is the first visible pixel in all view math.
 */
package com.pellania.myviews

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.OverScroller
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.audio.MarkerView
import com.pellania.audio.WaveformView
import com.pellania.melrarel.JNI
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import androidx.core.view.GestureDetectorCompat
import filters.ShapeFilter as BezierFilter
import filters.GainFilter as ConstantFilter
import filters.FadeFilter
import filters.Filter
import filters.RampFilter as SlopeFilter
import filters.TrimFilter
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import app.audio.playback.AudioSource
import app.audio.playback.AudioTimeline
import app.audio.playback.MarkerListener
import app.audio.playback.PlaybackWaiter
import app.audio.playback.WaveformListener
import app.audio.playback.WaveformLoader
import app.soundtrack.EditorController
import app.soundtrack.ProgressListener
import app.media.OffsetCallback
import app.soundtrack.SoundTrackPair
import app.soundtrack.SoundTrackTask
import app.soundtrack.TouchDragHandler
import app.soundtrack.TrackCallback
import app.soundtrack.TrackPositionListener
import app.soundtrack.WaveformAlphaAction
import app.soundtrack.WaveformUpdater
import app.tasks.BaseFragment
import java.nio.ByteBuffer

/**
 * Both marker views and the waveform register this layout as their listener in onWaveformLoaded.
 * The child views are inflated in init only outside edit mode, so the lateinit view fields stay
 * unset in the layout editor.
 */
class SoundTrackLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), MarkerListener, WaveformListener {

    companion object {
        const val UNSET_VALUE = 0
        const val clinitTrigger = 0

        /** The decoder's name for launchOnComputed. */
        @JvmStatic
        fun refreshWaveform(layout: SoundTrackLayout, onComputed: () -> Unit) = launchOnComputed(layout, onComputed)

        /** The playback action's name for onWaveformLoaded. */
        @JvmStatic
        fun updateState(layout: SoundTrackLayout, isOriginalFile: Boolean) = onWaveformLoaded(layout, isOriginalFile)

        /**
         * Writes a dragged value into the selected FadeFilter and redraws. A filter whose id is -1
         * is edited alone: its range on the waveform is reset and the filter reapplied. Otherwise
         * every visible FadeFilter with the same id gets the value, and all filters in the visible
         * window are cleared and reapplied. It needs a non-null soundTrack and a FadeFilter as
         * filterWithMarker, or it throws.
         */
        @JvmStatic
        fun applyMarkerDrag(layout: SoundTrackLayout, seconds: Float, isEnd: Boolean) {
            val timeline = layout.soundTrack!!
            val filter = (timeline.filterWithMarker as FadeFilter?)!!
            if (filter.id == -1) {
                if (isEnd) filter.endLevel = seconds else filter.startLevel = seconds
                // setFilterRange is the call this class uses to clear a filter from the waveform
                // (see clearFiltersFromWaveform), so the new level is applied to a reset range.
                layout.waveform.setFilterRange(filter)
                layout.waveform.applyFilter(filter)
                layout.redrawEnvelope()
                layout.waveform.invalidate()
            } else {
                for (vf in layout.soundTrack!!.visibleFilters) {
                    if (vf is FadeFilter && vf.id == filter.id) {
                        if (isEnd) vf.endLevel = seconds else vf.startLevel = seconds
                    }
                }
                // The whole visible window is cleared before reapplying, because several filters
                // share the id and each one changed.
                layout.removeVisibleFilters()
                layout.refreshVisibleFilters()
                layout.redrawEnvelope()
                layout.waveform.invalidate()
            }
        }

        /**
         * Returns without doing anything when the activity has no current fragment, so onComputed
         * then never runs. Otherwise the WaveformUpdater runs in the fragment's lifecycleScope,
         * and onComputed runs in the same coroutine after invoke returns, so it is tied to the
         * fragment's lifecycle.
         */
        @JvmStatic
        fun launchOnComputed(layout: SoundTrackLayout, onComputed: () -> Unit) {
            val fragment = layout.fragment ?: return
            fragment.lifecycleScope.launch {
                WaveformUpdater(layout, null).invoke(this, null)
                onComputed()
            }
        }

        /**
         * Finishes loading. It gives the envelope the finger-touch handler and a gesture detector,
         * makes this layout the listener of both markers and the waveform, copies the playhead to
         * the waveform, and posts a SoundTrackTask to run later on the envelope's thread. Then it
         * sets waveformReady. The editor listener gets onOriginalLoaded only when isOriginalFile
         * is true, and onWaveformReady in every case. setSoundTrack passes false.
         */
        @JvmStatic
        fun onWaveformLoaded(layout: SoundTrackLayout, isOriginalFile: Boolean) {
            layout.progress.clearAnimation()
            q1_2.x(layout.progress)
            q1_2.N(layout.envolvente)
            layout.envolvente.setOnFingerTouchListener(layout.fingerTouchListener)
            layout.envolvente.touchGestureHandler = GestureDetectorCompat(layout.activity,
                layout.envolvente.invalidateRunnable)
            q1_2.x(layout.startMarker)
            q1_2.x(layout.endMarker)
            q1_2.X(layout.waveform)
            layout.startMarker.setListener(layout)
            layout.endMarker.setListener(layout)
            layout.waveform.setListener(layout)
            // Needs soundTrack to be set; this is reached after setSoundTrack has stored it.
            layout.waveform.setPlayback(layout.soundTrack!!.playback)
            layout.envolvente.post(SoundTrackTask(layout))
            layout.waveformReady = true
            if (layout.commonEventsListener != null) {
                if (isOriginalFile) {
                    layout.commonEventsListener!!.onOriginalLoaded()
                }
                layout.commonEventsListener!!.onWaveformReady()
            }
        }

        /**
         * Exposes the private maxValidPos, which is the waveform's sampleCount plus 2.
         */
        @JvmStatic
        fun maxValidPosFor(layout: SoundTrackLayout): Int {
            return layout.maxValidPos
        }
    }

    @JvmField
    var pendingStartX = 0
    @JvmField
    var pendingEndX = 0
    @JvmField
    var lastTouchX = 0
    @JvmField
    var lastTouchY = 0
    // Set by the audio trimmer (TrimmerClickListener) before a zoom change, read by zoomLevel.
    @JvmField var masterPlayheadSample = -1
    @JvmField var masterPlayheadPosition = 0
    @JvmField var fadeInSample = 0
    @JvmField var fadeOutSample = 0
    /**
     * Alias of masterPlayheadSample. The zoomLevel setter passes it through framesFromSamples to
     * set the new playhead, so it holds a sample position.
     */
    var savedPlaybackPixels get() = masterPlayheadSample; set(value) { masterPlayheadSample = value }
    /**
     * Scratch value in the zoomLevel setter. It holds extraOffset in samples across the zoom
     * change, because pixel units change with zoom.
     */
    var extraOffsetSamples = 0
    /**
     * Alias of masterPlayheadPosition. After a zoom, offset = playback - scrollOffset, so the
     * playhead ends up scrollOffset pixels from the left edge. For example, with playback 900 and
     * scrollOffset 200, offset becomes 700.
     */
    var scrollOffset get() = masterPlayheadPosition; set(value) { masterPlayheadPosition = value }
    /**
     * Alias of fadeInSample. The zoomLevel setter converts it back to the start marker, but only
     * while a filter is selected; savedEndPixel works the same way for the end marker.
     */
    var savedStartPixel get() = fadeInSample; set(value) { fadeInSample = value }
    var savedEndPixel get() = fadeOutSample; set(value) { fadeOutSample = value }
    @JvmField var masterTrackListener: OffsetCallback? = null
    @JvmField
    var commonEventsListener: EditorController? = null
    @JvmField
    var playingEventsListener: TrackPositionListener? = null
    @JvmField
    var playbackListener: TrackCallback? = null
    @JvmField var progressListener: ProgressListener? = null
    /**
     * Passed to the envelope in onWaveformLoaded.
     */
    val fingerTouchListener = TouchDragHandler(this)

    /**
     * Set by setPlayback and reset on the next updatePlayback.
     */
    @JvmField var playbackChanged = false
    /**
     * Becomes true only at the end of onWaveformLoaded.
     */
    var waveformReady = false
    @JvmField
    var touchingPlaybackBall = false
    /**
     * Cleared by updateScroll once the scroller has finished.
     */
    @JvmField var flinging = false
    /**
     * Pixel distance from the visible start to the last tap; timeOfTheLastTap adds it to offset +
     * extraOffset.
     */
    @JvmField var tapOffset = 0f
    @JvmField var isPlaying = false
    @JvmField var playbackStarted = false

    lateinit var waveform: WaveformView
    lateinit var progress: ProgressCircle
    lateinit var envolvente: Envolvente
    lateinit var startMarker: MarkerView
    lateinit var endMarker: MarkerView
    /**
     * Comes from the reels_height dimension in init. setSoundTrack replaces a value of zero or
     * less with iconPaddingPx * 6, and handleTap uses it as the starting height.
     */
    @JvmField
    var soundTrackHeight = 0
    /**
     * When true, updateScroll clamps the offset to 0..maxSamples and updatePlayback leaves the
     * marker views in place. When false, updatePlayback calls layoutMarkers on every update.
     */
    @JvmField
    var fixMarkers = true

    /**
     * Null until setSoundTrack is called. Most members dereference it with !!, so they must not
     * run before then.
     */
    @JvmField var soundTrack: AudioTimeline? = null

    fun getSoundTrack(): AudioTimeline? = soundTrack

    // Setters for the Java callers of the fields above.
    fun getSoundTrackHeight() = soundTrackHeight
    fun setSoundTrackHeight(height: Int) { soundTrackHeight = height }
    fun setFixMarkers(fix: Boolean) { fixMarkers = fix }
    fun setAutoScrollEnabled(enabled: Boolean) { autoScrollEnabled = enabled }
    fun setCommonEventsListener(listener: EditorController?) { commonEventsListener = listener }
    fun setPlaybackListener(listener: TrackCallback?) { playbackListener = listener }
    fun setPlayingEventsListener(listener: TrackPositionListener?) { playingEventsListener = listener }
    fun setMasterTrackListener(listener: OffsetCallback?) { masterTrackListener = listener }
    /** The editor moves the playhead of the song (pixels) with this name. */
    fun setCursor(cursor: Int) = setPlayback(cursor)

    /**
     * Loads a timeline in one of two ways. If it already has a source, the waveform recompute is
     * posted to run later on the waveform's thread and ends in onWaveformLoaded(this, false).
     * Without a source, a new AudioSource(0) is filled by a native decode on a new thread, which
     * reports through a WaveformLoader set as JNI.listener and delivers to a SoundTrackPair. In
     * both cases the timeline's onChanged is pointed at updatePlayback and waveform.nReel is reset
     * to 0. Passing null only clears the field.
     */
    fun setSoundTrack(soundTrack: AudioTimeline?) {
            this.soundTrack = soundTrack
            if (soundTrack != null) {
                if (soundTrack.source != null) {
                    q1_2.X(progress)
                    val onComputed = { onWaveformLoaded(this, false) }
                    // Fallback height for when init found no fragment and stored 0.
                    if (soundTrackHeight <= 0) {
                        soundTrackHeight = MainActivity.iconPaddingPx * 6
                    }
                    waveform.post { launchOnComputed(this, onComputed) }
                } else {
                    q1_2.N(progress)
                    progress.setIndeterminate(false)
                    val source = AudioSource(0)
                    val onResult = SoundTrackPair(this, source)
                    // A mutable int box shared with the loader. It starts at -1, before any
                    // progress has been reported.
                    val lastProgress = Ref.IntRef()
                    lastProgress.element = -1
                    val info = source.rawInfo
                    // The buffer size is worked out with integer division at each step. For
                    // example, with estimatedNumSamples 48000, frameSize 1024 and 2 channels:
                    // 48000/1024 = 46, 46/2 = 23, 23*4 = 92 bytes. A direct buffer is used so
                    // native code can write into it.
                    source.byteBuffer = ByteBuffer.allocateDirect(info.estimatedNumSamples / info.frameSize / source.channelCount * 4)
                    val jni = JNI.getInstance()
                    val buffer = source.byteBuffer
                    val channelCount = source.channelCount
                    val loader = WaveformLoader(lastProgress, onResult, source)
                    // mode and the static listener are set before the thread starts, so the native
                    // processing sees them from its first callback. Because the listener slot is
                    // shared, only one decode reports at a time.
                    jni.mode = 1
                    JNI.listener = loader
                    val args = arrayOf<Any>(buffer!!, channelCount, 0)
                    JNI.stopItJni(false)
                    Thread { jni.processAudio(args) }.start()
                }
                // Every change the timeline reports re-syncs the waveform through updatePlayback.
                soundTrack.onChanged = { updatePlayback() }
                waveform.nReel = 0
            }
        }

    /**
     * -1 lets updatePlayback accept any player position. playFrom stores the requested start, and
     * updatePlayback then ignores positions earlier than that.
     */
    @JvmField var startSeconds = -1f
    private lateinit var mScroller: OverScroller
    /** mScroller, for the gesture listener. */
    @JvmField var scroller: OverScroller? = null
    lateinit var activity: MainActivity
    @JvmField
    var density = 0f
    /**
     * Set by prepareScrollAnimation and startScrollAnimation. scrollToPosition clears it once 0.8
     * seconds have passed.
     */
    @JvmField var scrollAnimating = false
    /**
     * Pixel distance that the eased scroll lags behind, as computed in prepareScrollAnimation;
     * scrollStartPlayback and scrollStartTime below record the playhead and the clock at that
     * moment.
     */
    private var scrollDistance = 0
    private var scrollStartPlayback = 0
    private var scrollStartTime = 0L
    /**
     * Set only by updateFollowPlayback when the playhead is inside the view; autoScrollIfNeeded
     * requires it.
     */
    @JvmField
    var followPlayback = false
    /**
     * Once true, updatePlayback keeps the view on the playhead with scrollToPosition instead of
     * autoScrollIfNeeded.
     */
    @JvmField var followPlayhead = false
    /**
     * Gates all automatic scrolling in updatePlayback.
     */
    @JvmField
    var autoScrollEnabled = false

    /**
     * The activity's current fragment. When it is null, launchOnComputed does nothing.
     */
    private val fragment: BaseFragment?
        get() = activity.currentFragment

    /**
     * Throws when soundTrack is null; otherwise it is the waveform's sampleCount plus 2. handleTap
     * uses it as the right edge of the content.
     */
    private val maxValidPos: Int
        get() {
            soundTrack!!
            return waveform.sampleCount + 2
        }

    /**
     * In edit mode nothing is initialised. Otherwise the context must be a MainActivity (the cast
     * throws if not), density is read from the real display metrics, and the children are inflated
     * from sound_track and found by id. If attrs are given, the first styled attribute sets the
     * waveform background, with a fixed default color.
     */
    init {
        if (!isInEditMode) {
            activity = context as MainActivity
            val metrics = DisplayMetrics()
            q1_2.t(activity).getRealMetrics(metrics)
            density = metrics.density
            mScroller = OverScroller(activity)
            scroller = mScroller
            soundTrackHeight = fragment?.resources?.getDimensionPixelSize(R.dimen.reels_height) ?: 0
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.sound_track, this)
            waveform = findViewById(R.id.waveform)!!
            progress = findViewById(R.id.progress)!!
            envolvente = findViewById(R.id.envolvente)!!
            startMarker = findViewById(R.id.start_marker)!!
            endMarker = findViewById(R.id.end_marker)!!
            q1_2.x(waveform)
            attrs?.let {
                val a = context.theme.obtainStyledAttributes(attrs,
                    R.styleable.SoundTrackAttrs, 0, 0)
                // A TypedArray must be recycled, so recycle runs in finally even if reading the
                // color throws.
                try {
                    val bckColor = a.getColor(0, -16112595)
                    waveform.setBackgroundColor(bckColor)
                } finally {
                    a.recycle()
                }
            }
        }
    }

    /**
     * Writes the playhead to the timeline first, then copies the timeline's value to the waveform.
     * The flag records that the playhead was moved from outside playback.
     */
    private fun setPlayback(playback: Int) {
        soundTrack!!.playback = playback
        waveform.setPlayback(soundTrack!!.playback)
        playbackChanged = true
    }

    /**
     * Works out how far the eased scroll should lag behind. The reference point is the view's
     * middle, capped at maxSamples. For example, with offset 100, extraOffset 0 and width 400, the
     * middle is 300. A playback of 350 (at least 297) gives a distance of 50, and a playback of
     * 200 gives 200 - 100 = 100. The clock and the flag then start the easing in scrollToPosition.
     */
    fun prepareScrollAnimation() {
        val st = soundTrack!!
        scrollStartPlayback = st.playback
        val current = st.offset + st.extraOffset
        var newVisible = current + waveform.width / 2
        if (newVisible > st.maxSamples) newVisible = st.maxSamples
        if (st.playback >= newVisible - 3) {
            scrollDistance = st.playback - newVisible
        } else {
            scrollDistance = st.playback - (st.offset + st.extraOffset)
        }
        scrollStartTime = System.currentTimeMillis()
        scrollAnimating = true
    }

    /**
     * Keeps the view on a position, easing away the lag left by prepareScrollAnimation. The offset
     * moves only when the position is past the middle of the view or to the left of it. For
     * example, with width 400, visible start 100 and start 350, 250 > 200, so offset = 350 - 200 -
     * dt. The master track listener is told about the new offset, and the envelope is redrawn.
     */
    fun scrollToPosition(start: Int) {
        var actualStart = start
        var dt = 0
        if (scrollAnimating) {
            // Elapsed time as a fraction of 0.8 s. At 0.4 s, elapsed is 0.5, t is 0.5, the eased t
            // is still 0.5, and dt is half of scrollDistance.
            val elapsed = (System.currentTimeMillis() - scrollStartTime) / 1000f / 0.8f
            var t = 1f - elapsed
            if (t < 0) t = 0f
            // Smoothstep 3t² - 2t³, so the lag eases in and out instead of shrinking linearly.
            t = t * t * (3 - 2 * t)
            dt = (scrollDistance * t).toInt()
            if (elapsed >= 1) {
                scrollAnimating = false
            }
            // A negative lag anchors the position to the playhead saved when the animation
            // started.
            if (dt < 0) {
                actualStart = scrollStartPlayback
            }
        }
        val st = soundTrack!!
        val visibleStart = st.offset + st.extraOffset
        val half = waveform.width / 2
        if (actualStart - visibleStart > half) {
            st.offset = actualStart - half - dt
        } else if (actualStart - visibleStart < 0) {
            st.offset = actualStart - dt
        }
        masterTrackListener?.onOffsetChanged(st.offset)
        redrawEnvelope()
    }

    /**
     * Synchronized on this, like the play/pause block in playFrom. While playing, it reads the
     * player position, ignores positions before startSeconds, converts milliseconds to pixels for
     * the playhead, reports onEndReached when stopAtEnd is set and the end marker has been
     * reached, passes the seconds to the subtitle listener, and scrolls. It then always places the
     * markers (unless they are fixed), clamps the visible start, and copies the markers to the
     * waveform.
     */
    @Synchronized
    fun updatePlayback() {
        val st = soundTrack!!
        if (st.playing) {
            val player = st.player!!
            val positionMs = player.getPositionMs()
            val posSeconds = positionMs / 1000f
            if (posSeconds >= startSeconds) {
                st.playback = st.pixelsFromMs(positionMs)
                waveform.setPlayback(st.playback)
                if (st.stopAtEnd && st.playback >= st.endMarker) {
                    commonEventsListener?.onEndReached()
                }
                playingEventsListener?.updateSubtitles(posSeconds)
                // Automatic scrolling needs both the flag and activity.canShowInterstitial().
                if (autoScrollEnabled && activity.canShowInterstitial()) {
                    if (followPlayhead) {
                        scrollToPosition(st.playback)
                    } else {
                        autoScrollIfNeeded(st.playback)
                    }
                }
            }
        }
        if (playbackChanged) {
            playbackChanged = false
        }
        if (!fixMarkers) {
            layoutMarkers()
        }
        // The visible start is clamped to 0..maxSamples before it goes to the waveform. For
        // example, -20 becomes 0, and 5000 with maxSamples 4000 becomes 4000.
        val visibleStart = st.offset + st.extraOffset
        val visibleEnd = if (visibleStart < 0) 0 else
            if (visibleStart > st.maxSamples) st.maxSamples else visibleStart
        val sStart = st.startMarker
        val sEnd = st.endMarker
        waveform.startPixel = sStart
        waveform.endPixel = sEnd
        waveform.offset = visibleEnd
        waveform.invalidate()
    }

    /**
     * Returns quietly without a timeline. With no selected filter, the end marker goes to the full
     * waveform length. trimEnd follows sampleCount every time.
     */
    fun updateBounds() {
        val st = soundTrack ?: return
        if (st.filterWithMarker == null) {
            st.endMarker = waveform.sampleCount
        }
        waveform.trimEnd = waveform.sampleCount
    }

    /**
     * Centres each marker view on its marker pixel, relative to the visible start. For example,
     * with startMarker 300, visible start 100 and a view width of 40, leftMargin is 300 - 100 - 20
     * = 180. The cast is to this FrameLayout's LayoutParams, which the inflated children carry.
     */
    fun layoutMarkers() {
        val startWidth = startMarker.paramWidth
        val endWidth = endMarker.paramWidth
        val st = soundTrack!!
        val visibleStart = st.offset + st.extraOffset
        val leftStart = st.startMarker - visibleStart - startWidth / 2
        val leftEnd = st.endMarker - visibleStart - endWidth / 2
        val startLp = startMarker.layoutParams as LayoutParams
        val endLp = endMarker.layoutParams as LayoutParams
        startLp.leftMargin = leftStart
        endLp.leftMargin = leftEnd
        startMarker.requestLayout()
        endMarker.requestLayout()
    }

    /**
     * Makes silentFilter the owner of the visible filters that fall inside its sample range. Trim
     * filters qualify when their start lies in start..end inclusive; other filters must fit
     * completely between start and end. Owned filters are skipped by redrawEnvelope and summed by
     * totalLength.
     */
    fun bindContainedFilters(silentFilter: TrimFilter) {
        val st = soundTrack!!
        for (f in st.visibleFilters) {
            if (f is TrimFilter) {
                if (f.start >= silentFilter.start && f.start <= silentFilter.end) {
                    f.owner = silentFilter
                    silentFilter.addChild(f)
                }
            } else if (f.start >= silentFilter.start && f.end <= silentFilter.end) {
                f.owner = silentFilter
                silentFilter.addChild(f)
            }
        }
    }

    /**
     * Moves only the waveform's playhead, to startMarker + offset truncated to an int; the
     * timeline's playback is left as it is. updatePlayback then redraws.
     */
    fun seekBy(offset: Float) {
        if (soundTrack == null) return
        val st = soundTrack!!
        waveform.setPlayback((st.startMarker + offset).toInt())
        updatePlayback()
    }

    /**
     * Resizes the selected filter to the current markers, clamped in samples to 0..totalFrames,
     * and then pads the other visible filters around it. Trims that start inside the selection get
     * a leftPad equal to their whole length; other trims get 0. A non-trim filter inside the range
     * widened to include markerPos gets setPads(0, its length). Example with a selection of
     * 1000..2000 and markerPos 1500: a filter at 600..1200 gets setPads(0, 200), and a filter at
     * 1800..2600 gets setPads(200, 0).
     */
    fun fitSelectedFilter() {
        val st = soundTrack!!
        if (st.filterWithMarker == null) return
        // Clears the filter's old range from the waveform before its start and end change.
        waveform.setFilterRange(st.filterWithMarker!!)
        var startSample = st.pixelsToSamples(st.startMarker)
        var endSample = st.pixelsToSamples(st.endMarker)
        if (startSample < 0) {
            startSample = 0
        }
        if (endSample > st.source!!.totalFrames) {
            endSample = st.source!!.totalFrames
        }
        st.filterWithMarker!!.start = startSample
        st.filterWithMarker!!.end = endSample
        var maxStart = st.filterWithMarker!!.start
        val fmPos = st.filterWithMarker!!.markerPos
        // maxStart and maxEnd widen the selection so that it always contains markerPos.
        if (maxStart > fmPos) maxStart = fmPos
        var maxEnd = st.filterWithMarker!!.end
        if (maxEnd < fmPos) maxEnd = fmPos
        for (f in st.visibleFilters) {
            if (f === st.filterWithMarker) continue
            if (f is TrimFilter) {
                if (f.start < st.filterWithMarker!!.start || f.start >= st.filterWithMarker!!.end) {
                    f.leftPad = 0
                } else {
                    f.leftPad = f.end - f.start
                }
                continue
            }
            if (f.start >= maxStart && f.end <= maxEnd) {
                f.setPads(0, f.end - f.start)
            } else if (f.start < st.filterWithMarker!!.markerPos) {
                var padEnd = f.end - startSample
                if (padEnd < 0) padEnd = 0
                f.setPads(0, padEnd)
            } else if (f.start > st.filterWithMarker!!.markerPos) {
                var padStart = endSample - f.start
                if (padStart < 0) padStart = 0
                f.setPads(padStart, 0)
            }
        }
        refreshVisibleFilters()
        redrawEnvelope()
    }

    /**
     * The waveform is cleared while visibleFilters still holds the old set, so every old range is
     * removed before the list is rebuilt and reapplied.
     */
    fun addFilter(filter: Filter) {
        clearFiltersFromWaveform()
        insertFilter(filter)
        soundTrack!!.rebuildVisibleFilters()
        refreshFilters()
        redrawEnvelope()
        updatePlayback()
    }

    /**
     * For a trim, every free visible filter (not linked and not owned) that starts at or after the
     * trim is shifted left by the trim's length. For example, a trim of 1000..1500 moves a filter
     * at 2000..2400 to 1500..1900. Applying the trim changes the waveform's sampleCount, so
     * maxSamples follows it, the start marker resets to 0, and the bounds and playhead are
     * refreshed. Other filters only have their ownership and back link set, and the caller must
     * rebuild the visible list (addFilter does).
     */
    fun insertFilter(filter: Filter) {
        if (filter is TrimFilter) {
            val length = filter.end - filter.start
            if (filter.children != null) {
                for (c in filter.children!!) {
                    c.owner = filter
                }
            }
            for (vf in soundTrack!!.visibleFilters) {
                if (vf.linked == null && vf.owner == null) {
                    if (vf.start >= filter.start) {
                        vf.start = vf.start - length
                        vf.end = vf.end - length
                    }
                }
            }
            waveform.applyFilter(filter)
            soundTrack!!.allFilters.add(filter)
            soundTrack!!.rebuildVisibleFilters()
            refreshFilters()
            redrawEnvelope()
            soundTrack!!.maxSamples = waveform.sampleCount
            soundTrack!!.startMarker = 0
            updateBounds()
            updatePlayback()
        } else {
            filter.children?.forEach { c -> c.owner = filter }
            filter.linkedTo?.linked = filter
            soundTrack!!.allFilters.add(filter)
        }
    }

    /**
     * For each visible trim, sums totalLength over the trims it owns into overlapLength and
     * reapplies the trim. considerOverlappedTrimFilters is true only while this runs, so
     * applyFilter calls made elsewhere do not see it. maxSamples then follows the new waveform
     * length.
     */
    fun updateTrimLengths() {
        waveform.considerOverlappedTrimFilters = true
        for (vf in soundTrack!!.visibleFilters) {
            if (vf is TrimFilter) {
                var total = 0
                for (f in soundTrack!!.allFilters) {
                    if (f is TrimFilter && f.owner === vf) {
                        total += totalLength(f)
                    }
                }
                vf.overlapLength = total
                waveform.applyFilter(vf)
            }
        }
        waveform.considerOverlappedTrimFilters = false
        soundTrack!!.maxSamples = waveform.sampleCount
    }

    /**
     * The end marker plus 2 pixels, converted to samples.
     */
    val endSample: Int
        get() = soundTrack!!.pixelsToSamples(soundTrack!!.endMarker + 2)

    val extraOffsetInSamples: Int
        get() = soundTrack!!.pixelsToSamples(soundTrack!!.extraOffset)

    /**
     * The start marker minus extraOffset, converted to seconds.
     */
    val masterStartMarkerSeconds: Float
        get() = soundTrack!!.samplesToSeconds(
            soundTrack!!.startMarker - soundTrack!!.extraOffset)

    /**
     * 0 when there is no timeline. The setter does nothing when there is no timeline or no source;
     * otherwise it moves the playhead and redraws.
     */
    var playbackTime: Float
        get() {
            if (soundTrack != null) {
                return soundTrack!!.samplesToSeconds(soundTrack!!.playback)
            }
            return 0f
        }
        set(sec) {
            soundTrack?.let {
                if (it.source == null) return@let
                setPlayback(it.samplesFromTime(sec.toDouble()))
                updatePlayback()
            }
        }

    val startMakerSeconds: Float
        get() = soundTrack!!.samplesToSeconds(soundTrack!!.startMarker)

    /**
     * Converts through seconds, then multiplies by the source's samplesPerSecond and truncates
     * toward zero.
     */
    val startSample: Int
        get() {
            val time = soundTrack!!.samplesToSeconds(soundTrack!!.startMarker)
            val fs = soundTrack!!.source!!.samplesPerSecond
            return (time * fs).toInt()
        }

    /**
     * The tap's pixel position is the visible start plus tapOffset, truncated before it is
     * converted to seconds.
     */
    val timeOfTheLastTap: Float
        get() {
            val samples = (soundTrack!!.offset + soundTrack!!.extraOffset + tapOffset).toInt()
            return soundTrack!!.samplesToSeconds(samples)
        }

    /**
     * The setter's order matters. extraOffset is saved in samples before the zoom changes and
     * converted back to pixels afterwards. The playhead is restored from savedPlaybackPixels, and
     * the offset is set so the playhead stays scrollOffset pixels from the left edge, clamped to
     * 0..sampleCount; for example, a playback of 100 with scrollOffset 200 clamps to 0. The
     * markers are restored only while a filter is selected. The saved fields must be set before
     * the setter runs.
     */
    var zoomLevel: Int
        get() = soundTrack!!.zoomLevel
        set(zoomLevel) {
            extraOffsetSamples = soundTrack!!.pixelsToSamples(soundTrack!!.extraOffset)
            soundTrack!!.zoomLevel = zoomLevel
            waveform.setZoomLevel(zoomLevel)
            soundTrack!!.extraOffset = soundTrack!!.framesFromSamples(extraOffsetSamples)
            updateTrimLengths()
            refreshFilters()
            soundTrack!!.maxSamples = waveform.sampleCount
            val playback = waveform.sampleCount
            soundTrack!!.playback = soundTrack!!.framesFromSamples(savedPlaybackPixels)
            waveform.setPlayback(soundTrack!!.playback)
            soundTrack!!.offset = soundTrack!!.playback - scrollOffset
            if (soundTrack!!.offset > playback) {
                soundTrack!!.offset = playback
            } else if (soundTrack!!.offset < 0) {
                soundTrack!!.offset = 0
            }
            if (soundTrack!!.filterWithMarker != null) {
                soundTrack!!.startMarker = soundTrack!!.framesFromSamples(savedStartPixel)
                soundTrack!!.endMarker = soundTrack!!.framesFromSamples(savedEndPixel)
            }
            updateBounds()
            redrawEnvelope()
            updatePlayback()
            commonEventsListener?.onZoomChanged()
        }

    /**
     * Applies every non-trim visible filter. Trims are applied separately, by insertFilter and
     * updateTrimLengths.
     */
    fun refreshFilters() {
        for (filter in soundTrack!!.visibleFilters) {
            if (filter !is TrimFilter) {
                waveform.applyFilter(filter)
            }
        }
    }

    /**
     * Limits the waveform to the visible sample window and reapplies the non-trim filters whose
     * start or end falls in the half-open window. For example, with a window of 1000..5000, a
     * filter at 4000..9000 matches by its start.
     */
    fun refreshVisibleFilters() {
        val st = soundTrack!!
        val startPixel = st.offset + st.extraOffset
        val startSample = st.pixelsToSamples(startPixel)
        val endSample = st.pixelsToSamples(startPixel + waveform.measuredWidth)
        waveform.updateRange(startSample, endSample)
        for (f in st.visibleFilters) {
            if (f is TrimFilter) continue
            if ((startSample <= f.start && f.start < endSample)
                    || startSample <= f.end && f.end < endSample) {
                waveform.applyFilter(f)
            }
        }
    }

    /**
     * Undoes a selection. Every visible filter's pads go back to 0, the selected counterpart is
     * removed, and the list is rebuilt. If the counterpart was linked to a FadeFilter with the one
     * id checked here, that filter's levels are copied to every visible fade with the same id, and
     * each match triggers a full reapply. Otherwise only the visible window is refreshed. The
     * envelope's points and selected state are always cleared, even with no selection.
     */
    fun clearSelection() {
        if (soundTrack == null) return
        val st = soundTrack!!
        if (st.filterWithMarker != null) {
            for (f in st.visibleFilters) {
                f.leftPad = 0
                f.rightPad = 0
            }
            removeFilter(st.filterWithMarker)
            st.rebuildVisibleFilters()
            if (st.filterWithMarker!!.linkedTo is FadeFilter) {
                if (st.filterWithMarker!!.linkedTo!!.id == 1879048192) {
                    val staticObj = st.filterWithMarker!!.linkedTo as FadeFilter?
                    val id = staticObj!!.id
                    val startLevel = staticObj.startLevel
                    val endLevel = staticObj.endLevel
                    for (linked in st.visibleFilters) {
                        if (linked is FadeFilter && linked.id == id) {
                            linked.startLevel = startLevel
                            linked.endLevel = endLevel
                            clearFiltersFromWaveform()
                            refreshFilters()
                            redrawEnvelope()
                            updatePlayback()
                        }
                    }
                } else {
                    refreshVisibleFilters()
                    redrawEnvelope()
                }
            } else {
                refreshVisibleFilters()
                redrawEnvelope()
            }
            // filterWithMarker is still read above after removeFilter, so it is cleared only at
            // this point.
            st.filterWithMarker = null
        }
        envolvente.points = null
        envolvente.invalidate()
        envolvente.setSelected(false)
    }

    /**
     * Uses the same lag calculation as prepareScrollAnimation, then runs updatePlayback so the
     * first eased step happens straight away.
     */
    fun startScrollAnimation() {
        val st = soundTrack!!
        scrollStartPlayback = st.playback
        val current = st.offset + st.extraOffset
        var newVisible = current + waveform.width / 2
        if (newVisible > st.maxSamples) newVisible = st.maxSamples
        if (st.playback >= newVisible - 3) {
            scrollDistance = st.playback - newVisible
        } else {
            scrollDistance = st.playback - (st.offset + st.extraOffset)
        }
        scrollStartTime = System.currentTimeMillis()
        scrollAnimating = true
        updatePlayback()
    }

    /**
     * Rebuilds the envelope path and the trim path in view pixels. trackTop centres the waveform
     * inside the envelope view. Filters with an owner are skipped. Trims draw a vertical line at
     * their start. Other filters are drawn only when neither pad covers their whole length. A
     * level maps to y = halfHeight - level*halfHeight + trackTop; for example, with height 200 and
     * trackTop 10, a level of 0.5 gives 60. Gaps between filters and the tail after the last one
     * are drawn along trackTop, which is the level-1 line.
     */
    fun redrawEnvelope() {
        val trackTop = (envolvente.measuredHeight - waveform.measuredHeight) / 2
        val width = waveform.measuredWidth
        envolvente.trimPath.reset()
        envolvente.path.reset()
        envolvente.path.moveTo(0f, trackTop.toFloat())
        val visibleStart = soundTrack!!.offset + soundTrack!!.extraOffset
        val height = waveform.measuredHeight
        val halfHeight = height / 2f

        var endOfLastSegment = 0
        var yStart = 0
        var yEnd = 0
        for (filter in soundTrack!!.visibleFilters) {
            val length = filter.end - filter.start
            if (filter.owner != null) continue
            if (filter is TrimFilter) {
                val startx = soundTrack!!.framesFromSamples(filter.start) - visibleStart
                envolvente.trimPath.moveTo(startx.toFloat(), trackTop.toFloat())
                envolvente.trimPath.lineTo(startx.toFloat(), waveform.measuredHeight + trackTop.toFloat())
            } else if (length == 0 || filter.leftPad < length && filter.rightPad < length) {
                // The pads shrink the drawn span, so the part covered by the selection is left out
                // of the envelope.
                val start = soundTrack!!.framesFromSamples(filter.start + filter.leftPad) - visibleStart
                val end = soundTrack!!.framesFromSamples(filter.end - filter.rightPad) - visibleStart

                // Filters more than two margins off either side are not drawn and do not advance
                // endOfLastSegment, but the selected filter still updates its handle points.
                if (start > width + Envolvente.defaultMargin * 2) {
                    if (filter === soundTrack!!.filterWithMarker) {
                        envolvente.updatePoints(soundTrack!!.filterWithMarker!!.color(), start, yStart, end, yEnd)
                    }
                } else if (end < -Envolvente.defaultMargin * 2) {
                    if (filter === soundTrack!!.filterWithMarker) {
                        envolvente.updatePoints(soundTrack!!.filterWithMarker!!.color(), start, yStart, end, yEnd)
                    }
                } else {
                    when (filter) {
                        is ConstantFilter -> {
                            yStart = (halfHeight - filter.level * halfHeight).toInt() + trackTop
                            if (start > endOfLastSegment) {
                                envolvente.path.lineTo(endOfLastSegment.toFloat(), trackTop.toFloat())
                                envolvente.path.lineTo(start.toFloat(), trackTop.toFloat())
                            }
                            envolvente.path.lineTo(start.toFloat(), yStart.toFloat())
                            envolvente.path.lineTo(end.toFloat(), yStart.toFloat())
                            yEnd = yStart
                        }
                        is BezierFilter -> {
                            yStart = (halfHeight - filter.startLevel * halfHeight).toInt() + trackTop
                            yEnd = (halfHeight - filter.endLevel * halfHeight).toInt() + trackTop
                            if (start > endOfLastSegment) {
                                envolvente.path.lineTo(endOfLastSegment.toFloat(), trackTop.toFloat())
                                envolvente.path.lineTo(start.toFloat(), trackTop.toFloat())
                            }
                            envolvente.path.lineTo(start.toFloat(), yStart.toFloat())
                            // The control points sit at one third and two thirds of the span at
                            // the end heights, so the curve leaves and arrives flat.
                            val leftCp = start + (end - start) / 3f
                            val rightCp = end - (end - start) / 3f
                            envolvente.path.cubicTo(leftCp, yStart.toFloat(), rightCp, yEnd.toFloat(), end.toFloat(), yEnd.toFloat())
                        }
                        is SlopeFilter -> {
                            yStart = (halfHeight - filter.startLevel * halfHeight).toInt() + trackTop
                            yEnd = (halfHeight - filter.endLevel * halfHeight).toInt() + trackTop
                            if (start > endOfLastSegment) {
                                envolvente.path.lineTo(endOfLastSegment.toFloat(), trackTop.toFloat())
                                envolvente.path.lineTo(start.toFloat(), trackTop.toFloat())
                            }
                            envolvente.path.lineTo(start.toFloat(), yStart.toFloat())
                            val leftCp = start + (end - start) / 3f
                            val rightCp = end - (end - start) / 3f
                            envolvente.path.cubicTo(leftCp, yStart.toFloat(), rightCp, yEnd.toFloat(), end.toFloat(), yEnd.toFloat())
                        }
                        is FadeFilter -> {
                            var fadeLength = filter.fadeLength
                            // Each fade is limited to half the filter's length. For example, a
                            // 1000-sample filter with a fadeLength of 600 uses 500.
                            if (fadeLength * 2 > filter.length()) {
                                fadeLength = filter.length() / 2
                            }
                            val fadeInEnd = soundTrack!!.framesFromSamples(
                                filter.start + filter.leftPad + fadeLength) - visibleStart
                            yEnd = (halfHeight - filter.endLevel * halfHeight).toInt() + trackTop
                            yStart = (halfHeight - filter.startLevel * halfHeight).toInt() + trackTop
                            if (start > endOfLastSegment) {
                                envolvente.path.lineTo(endOfLastSegment.toFloat(), trackTop.toFloat())
                                envolvente.path.lineTo(start.toFloat(), trackTop.toFloat())
                            }
                            // The curve starts at the endLevel height, bends to the startLevel
                            // plateau at fadeInEnd, stays flat until solidEnd, and bends back to
                            // endLevel at end.
                            envolvente.path.lineTo(start.toFloat(), yEnd.toFloat())
                            val leftCp = start + (fadeInEnd - start) / 3f
                            val rightCp = fadeInEnd - (fadeInEnd - start) / 3f
                            envolvente.path.cubicTo(leftCp, yEnd.toFloat(), rightCp, yStart.toFloat(), fadeInEnd.toFloat(), yStart.toFloat())

                            val solidEnd = soundTrack!!.framesFromSamples(
                                filter.end - filter.rightPad - fadeLength) - visibleStart
                            envolvente.path.lineTo(solidEnd.toFloat(), yStart.toFloat())
                            yEnd = (halfHeight - filter.endLevel * halfHeight + trackTop).toInt()
                            val leftCp2 = solidEnd + (end - solidEnd) / 3f
                            val rightCp2 = end - (end - solidEnd) / 3f
                            envolvente.path.cubicTo(leftCp2, yStart.toFloat(), rightCp2, yEnd.toFloat(), end.toFloat(), yEnd.toFloat())

                            // yStart is reset to the startLevel height so that updatePoints gets
                            // the plateau height together with the end height.
                            yStart = (halfHeight - filter.startLevel * halfHeight).toInt() + trackTop
                        }
                    }
                    if (filter === soundTrack!!.filterWithMarker) {
                        envolvente.updatePoints(soundTrack!!.filterWithMarker!!.color(), start, yStart, end, yEnd)
                    }
                    endOfLastSegment = end
                }
            }
        }
        if (endOfLastSegment < width) {
            envolvente.path.lineTo(endOfLastSegment.toFloat(), trackTop.toFloat())
            envolvente.path.lineTo(width.toFloat(), trackTop.toFloat())
        }
        // Passes the visible start pixel to the envelope.
        envolvente.setOffset(soundTrack!!.offset + soundTrack!!.extraOffset)
    }

    /**
     * Starts following once the playhead passes the last quarter of the view, for example beyond
     * 300 with a width of 400, but only while followPlayback is set. After that, updatePlayback
     * scrolls with scrollToPosition.
     */
    fun autoScrollIfNeeded(playback: Int) {
        val st = soundTrack!!
        val relativePosition = playback - (st.offset + st.extraOffset)
        val w = waveform.width
        if (relativePosition > w - w / 4 && followPlayback) {
            if (activity.canShowInterstitial()) {
                prepareScrollAnimation()
            }
            followPlayhead = true
        }
    }

    /**
     * Only ever sets followPlayback to true, and only when the playhead is strictly inside the
     * view.
     */
    fun updateFollowPlayback() {
        val st = soundTrack!!
        val relativePosition = st.playback - (st.offset + st.extraOffset)
        val w = waveform.width
        if (relativePosition > 0 && relativePosition < w) {
            followPlayback = true
        }
    }

    /**
     * Converts the pixel to samples and returns the first non-trim visible filter, in list order,
     * whose half-open start..end range contains it, or null.
     */
    fun filterAt(pos: Int): Filter? {
        val sample = soundTrack!!.pixelsToSamples(pos)
        for (filter in soundTrack!!.visibleFilters) {
            if (filter is TrimFilter) continue
            if (sample >= filter.start && sample < filter.end) {
                return filter
            }
        }
        return null
    }

    /**
     * Recursive length: the filter's own span plus the total length of every trim it owns. For
     * example, a span of 100 owning a trim of 50, which owns one of 20, gives 170.
     */
    fun totalLength(filter: Filter): Int {
        var sum = filter.end - filter.start
        for (f in soundTrack!!.allFilters) {
            if (f is TrimFilter && f.owner === filter) {
                sum += totalLength(f)
            }
        }
        return sum
    }

    /**
     * startSeconds makes updatePlayback ignore older positions. leadPixel is the requested time
     * clamped to maxSamples, and the playhead moves to the requested time. The block is
     * synchronized with updatePlayback and works as a toggle: if playing it pauses; otherwise it
     * stops the player, sets onFinished to report onEndReached, and starts from leadPixel.
     */
    fun playFrom(sec: Float) {
        startSeconds = sec
        val st = soundTrack!!
        val seconds = sec.toDouble()
        var leadPixels = st.samplesFromTime(seconds)
        if (leadPixels > st.maxSamples) leadPixels = st.maxSamples
        st.leadPixel = st.timeFromPixels(leadPixels)
        if (leadPixels < st.startMarker) {
            st.timeFromPixels(st.startMarker)
        } else if (leadPixels > st.endMarker) {
            st.timeFromPixels(st.maxSamples)
        } else {
            st.timeFromPixels(st.endMarker)
        }
        setPlayback(st.samplesFromTime(seconds))
        synchronized(this) {
            if (st.playing) {
                st.pause()
            } else if (st.player != null) {
                val player = st.player!!
                player.onFinished = { commonEventsListener?.onEndReached() }
                val pos = st.leadPixel
                val callback: () -> Unit = { app.soundtrack.SoundTrackAction(this, 2).invoke() }
                player.stop()
                val source = player.source
                // When the source is neither loading nor ready for seek, it seeks at once and runs
                // the callback. Otherwise a PlaybackWaiter on a new thread gets the player, a
                // main-looper Handler, the position and the callback.
                val seeking = source.isLoading || source.isReadyForSeek
                if (!seeking) {
                    player.seekTo(pos)
                    callback()
                } else {
                    val uiHandler = Handler(Looper.getMainLooper())
                    val waiter = PlaybackWaiter(player, uiHandler, pos, callback)
                    Thread(waiter).start()
                }
            }
        }
    }

    /**
     * Selects a filter by editing a counterpart copy. The copy is added to allFilters and becomes
     * filterWithMarker, and the two are linked both ways (removeFilter undoes the back link). The
     * markers move to the copy's pixel range, and markerPos goes to the middle in samples; for
     * example, 1000..3000 gives 2000.
     */
    fun selectFilter(filter: Filter) {
        val newFilter = filter.createCounterpart()
        soundTrack!!.allFilters.add(newFilter)
        soundTrack!!.filterWithMarker = newFilter
        filter.linked = newFilter
        newFilter.linkedTo = filter
        soundTrack!!.rebuildVisibleFilters()
        redrawEnvelope()
        envolvente.setSelected(true)
        soundTrack!!.startMarker = soundTrack!!.framesFromSamples(soundTrack!!.filterWithMarker!!.start)
        soundTrack!!.endMarker = soundTrack!!.framesFromSamples(soundTrack!!.filterWithMarker!!.end)
        val mid = (soundTrack!!.filterWithMarker!!.start + soundTrack!!.filterWithMarker!!.end) / 2
        soundTrack!!.selectionSamples = mid
        if (soundTrack!!.selectionSamples != -1) {
            soundTrack!!.filterWithMarker!!.markerPos = soundTrack!!.selectionSamples
        } else {
            soundTrack!!.filterWithMarker!!.markerPos = (soundTrack!!.filterWithMarker!!.start
                + soundTrack!!.filterWithMarker!!.end) / 2
        }
    }

    /**
     * Rescales peaks only over the visible range, then reapplies the non-trim filters. Peaks are
     * computed at the current zoom if missing, and scaledPeaks is allocated with sampleCount ints.
     * The range starts at a positive offset (or at the last index if the offset is beyond the
     * array) and runs width minus any negative offset, capped at the array size. For example,
     * offset -50 and width 400 fill 0..350; offset 1000, width 400 and size 1200 fill 1000..1200.
     */
    fun recomputeWaveform() {
        val wf = waveform
        if (wf.audioData != null && wf.frameGains != null) {
            if (wf.peaks == null) {
                wf.computeScaledPeaks(wf.currentZoom)
            }
            if (wf.peaks != null) {
                // One pixel below half the height, so a peak of 1.0 stays inside the view.
                val halfHeight = wf.measuredHeight / 2 - 1
                if (wf.scaledPeaks == null) {
                    wf.scaledPeaks = IntArray(wf.sampleCount)
                }
                val offset = wf.offset
                var index = 0
                val skipped = if (offset < 0) -offset else 0
                if (offset < wf.scaledPeaks!!.size) {
                    if (wf.offset > 0) {
                        index = wf.offset
                    }
                } else {
                    index = wf.scaledPeaks!!.size - 1
                }
                var last = wf.measuredWidth + index - skipped
                if (last > wf.scaledPeaks!!.size) {
                    last = wf.scaledPeaks!!.size
                }
                while (index < last) {
                    wf.scaledPeaks!![index] = (wf.peaks!![index] * halfHeight).toInt()
                    index++
                }
            }
        }
        for (filter in soundTrack!!.visibleFilters) {
            if (filter is TrimFilter) continue
            waveform.applyFilter(filter)
        }
    }

    /**
     * Throws on null. It clears the back link from the original filter, clears the filter's range
     * from the waveform, and removes it from allFilters. It does not rebuild the visible list;
     * callers do that.
     */
    fun removeFilter(filter: Filter?) {
        filter!!
        val linked = filter.linkedTo
        linked?.linked = null
        waveform.setFilterRange(filter)
        soundTrack!!.allFilters.remove(filter)
    }

    /**
     * The reverse of insertFilter. Ranges are cleared while the old list is still current.
     * Children are released and their pads reset, and the back link is cleared. For a trim, every
     * other visible filter at or after its start is shifted right by the trim's length (500..900
     * becomes 1000..1400 for a 500-sample trim). After that, peaks are rebuilt and the trim
     * lengths recomputed. Finally the filters, length, bounds, envelope and playhead are all
     * refreshed.
     */
    fun deleteFilter(filter: Filter?) {
        clearFiltersFromWaveform()
        soundTrack!!.allFilters.remove(filter)
        if (filter!!.children != null) {
            val children = ArrayList(filter.children!!)
            for (c in children) {
                c.owner = null
                c.leftPad = 0
                c.rightPad = 0
            }
            children.clear()
        }
        if (filter.linkedTo != null) {
            filter.linkedTo!!.linked = null
        }
        val length = filter.end - filter.start
        val isTrim = filter is TrimFilter
        if (isTrim) {
            for (vf in soundTrack!!.visibleFilters) {
                if (vf !== filter) {
                    if (vf.start >= (filter as TrimFilter).start) {
                        vf.start = vf.start + length
                        vf.end = vf.end + length
                    }
                }
            }
        }
        soundTrack!!.rebuildVisibleFilters()
        if (isTrim) {
            waveform.peaks = null
            waveform.scaledPeaks = null
            waveform.scalePeaks(waveform.measuredHeight)
            updateTrimLengths()
        }
        refreshFilters()
        soundTrack!!.maxSamples = waveform.sampleCount
        updateBounds()
        redrawEnvelope()
        updatePlayback()
    }

    /**
     * Clears every non-trim visible filter from the waveform; refreshFilters is the matching
     * reapply.
     */
    fun clearFiltersFromWaveform() {
        for (filter in soundTrack!!.visibleFilters) {
            if (filter is TrimFilter) continue
            waveform.setFilterRange(filter)
        }
    }

    /**
     * Clears only the filters whose start or end lies in the visible window, using the same test
     * as refreshVisibleFilters, which is its matching reapply.
     */
    fun removeVisibleFilters() {
        val st = soundTrack!!
        val startSample = st.pixelsToSamples(st.offset + st.extraOffset)
        val endSample = st.pixelsToSamples(st.offset + st.extraOffset + waveform.measuredWidth)
        for (filter in st.visibleFilters) {
            if (filter is TrimFilter) continue
            if ((startSample <= filter.start && filter.start < endSample)
                    || startSample <= filter.end && filter.end < endSample) {
                waveform.setFilterRange(filter)
            }
        }
    }

    /**
     * Converts a sample position to pixels. If that pixel is at or left of the visible start, or
     * past the right edge, the view is centred on it, clamped to 0..maxSamples. For example, with
     * width 400, pixel 1000 gives offset 800. Follow mode is then turned on and the views are
     * updated.
     */
    fun ensureVisible(playback: Int) {
        val st = soundTrack!!
        val playbackRelative = st.framesFromSamples(playback)
        val inView = playbackRelative - (st.offset + st.extraOffset)
        if (inView <= 0 || inView > waveform.width) {
            var newOffset = playbackRelative - waveform.width / 2
            if (newOffset < 0) newOffset = 0 else if (newOffset > st.maxSamples) newOffset = st.maxSamples
            st.offset = newOffset
            if (activity.canShowInterstitial()) {
                prepareScrollAnimation()
            }
            followPlayhead = true
            updatePlayback()
        }
    }

    /**
     * Sets up a selection from a tap. If the playhead is in view, it selects the filter under it,
     * or collapses both markers onto the playhead when none is found. If not, it works around the
     * centre of the visible content. It returns false when a filter was selected and true when a
     * marker range was set. It then shows the markers and waveform borders, hands soundTrackHeight
     * and that height minus two marker heights to q1_2.o, and updates.
     */
    fun handleTap(): Boolean {
        val st = soundTrack!!
        val current = st.offset + st.extraOffset
        // Centre of the visible content, which is the view width or the rest of the content,
        // whichever is shorter. For example, with current 0, width 400 and maxValidPos 1000, the
        // centre is 200.
        var center = current + (if (maxValidPos - current > waveform.width) waveform.width else maxValidPos - current) / 2
        val playbackRelative = st.playback
        val thisPlace = st.pixelsToSamples(playbackRelative)
        var selected = false
        if (playbackRelative >= current + 1 && playbackRelative <= current + waveform.measuredWidth) {
            selected = true
            for (filter in st.visibleFilters) {
                if (filter is TrimFilter) continue
                if (thisPlace >= filter.start && thisPlace < filter.end) {
                    selectFilter(filter)
                    selected = false
                    break
                }
            }
            // Markers collapse onto the playhead only when the tap selected nothing.
            if (st.filterWithMarker == null) {
                st.startMarker = playbackRelative
                st.endMarker = playbackRelative
                st.selectionSamples = thisPlace
            }
        } else {
            var startEnd = if (waveform.width > maxValidPos - current) maxValidPos - current else waveform.width
            // The probe step is an eighth of the visible content span, 50 in the example above. If
            // a filter covers the centre, the centre moves one step right, or failing that one
            // step left, to the first free spot found.
            startEnd /= 8
            var f = filterAt(center)
            if (f != null) {
                var probe = center + startEnd
                if (filterAt(probe) != null) {
                    probe = center - startEnd
                    if (filterAt(probe) == null) {
                        center = probe
                        f = null
                    }
                } else {
                    center = probe
                    f = null
                }
            }
            if (f != null) {
                selectFilter(f)
            } else {
                // The marker half-width is the full step when both probes are free, a quarter of
                // the step when only the closer probes are free, and otherwise 0.
                var halfWidth = 0
                if (filterAt(center - startEnd) != null || filterAt(center + startEnd) != null) {
                    startEnd /= 4
                    if (filterAt(center - startEnd) == null && filterAt(center + startEnd) == null) {
                        halfWidth = startEnd
                    }
                } else {
                    halfWidth = startEnd
                }
                st.startMarker = center - halfWidth
                st.endMarker = halfWidth + center
                st.selectionSamples = st.pixelsToSamples(center)
                selected = true
            }
        }
        q1_2.X(startMarker)
        q1_2.X(endMarker)
        waveform.showBorders = true
        val from = soundTrackHeight
        val to = from - resources.getDimensionPixelSize(R.dimen.marker_height) * 2
        q1_2.o(waveform, from, to, WaveformAlphaAction(this))
        updatePlayback()
        return selected
    }

    /**
     * Each fling frame and the start of a fling advance the scroller by one step.
     */
    fun continueFling() = updateScroll()

    fun onFlingStarted() = updateScroll()

    fun findFilterAt(pos: Int) = filterAt(pos)

    // The names the playback action, its tasks and the envelope use.
    fun updateViews() = updatePlayback()
    fun syncPlayback() = updateFollowPlayback()
    fun applyEnvelope() = refreshFilters()
    fun refreshPaths() = redrawEnvelope()
    fun updateControls() = updatePlayback()

    // The audio trimmer's and the editor's names.
    fun refreshWaveform() = recomputeWaveform()
    fun refreshFilterViews() = redrawEnvelope()
    fun onFiltersChanged() = redrawEnvelope()
    fun updateLayout() = layoutMarkers()

    /**
     * Runs one scroller step. While the scroller is still running, the offset follows currX,
     * clamped when fixMarkers is set. The master track listener hears about it, the bounds and any
     * selected filter are refitted, and everything is redrawn. When the scroller has finished, it
     * clears flinging, calls onFlingFinished, refreshes follow mode, and then calls onScrollIdle,
     * in that order.
     */
    fun updateScroll() {
        if (mScroller.computeScrollOffset()) {
            val x = mScroller.currX
            val st = soundTrack!!
            st.offset = x
            if (fixMarkers) {
                if (st.offset < 0) st.offset = 0
                else if (st.offset > st.maxSamples) st.offset = st.maxSamples
            }
            masterTrackListener?.onOffsetChanged(st.offset)
            updateBounds()
            if (st.filterWithMarker != null) {
                fitSelectedFilter()
            }
            updatePlayback()
            redrawEnvelope()
        } else {
            flinging = false
            commonEventsListener?.onFlingFinished()
            updateFollowPlayback()
            commonEventsListener?.onScrollIdle()
        }
    }

    /**
     * Throws without a timeline; otherwise returns 0.
     */
    fun getNReel(): Int {
        soundTrack!!
        return 0
    }

    /**
     * Does nothing without a timeline; otherwise stores the pixel offset and redraws.
     */
    fun setExtraOffset(extraOffset: Int) {
        soundTrack?.let {
            it.extraOffset = extraOffset
            updatePlayback()
            redrawEnvelope()
        }
    }

    /**
     * Converts a sample count to pixels at the current zoom; needs a timeline.
     */
    fun setExtraOffsetInSamples(extraOffset: Int) {
        val st = soundTrack!!
        setExtraOffset(st.framesFromSamples(extraOffset))
    }

    /**
     * Only negative values are clamped here, to 0. updatePlayback clamps the upper end only in the
     * value it passes to the waveform.
     */
    fun setOffset(offset: Int) {
        soundTrack?.let {
            it.offset = if (offset < 0) 0 else offset
            updatePlayback()
            redrawEnvelope()
        }
    }
}
