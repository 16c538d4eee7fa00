package com.pellania.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import android.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.bumptech.glide.f_2
import com.google.android.gms.internal.play_billing.q1_2
import com.google.android.material.navigation.NavigationView
import com.pellania.myviews.MainPanel
import com.pellania.myviews.RulerDecimal
import com.pellania.melrarel.JNI
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.MainViewModel
import com.pellania.melrarel.MyTextView
import com.pellania.melrarel.R
import com.pellania.melrarel.VideoPlayerScreen
import com.pellania.melrarel.WorkerUtils
import adapters.FontAdapter
import adapters.FontItem
import adapters.ThumbnailsAdapter
import ads.RewardedAdHelper
import audio.SoundTrack
import app.navigation.NavActionHandler
import databinding.FrMainBinding
import app.dialog.BackupRestoreDialog
import app.dialog.ColorPickerDialog
import app.dialog.ExitWithAdDialog
import app.dialog.ExportDialog
import app.dialog.ImageScaleTypeDialog
import dialogs.OptionPickerDialog
import app.dialog.ThumbnailMenuDialog
import app.soundtrack.BigButtonsPanel
import app.soundtrack.EditTextPanel
import app.soundtrack.SubtitleData
import playback.EditorState
import app.media.ItemTouchCallback
import app.media.PlaybackController2
import playback.PreviewResizer
import playback.SubtitleStyle
import playback.ThumbnailFrame
import results.ResultHandler
import screens.ActivityCallback
import screens.AudioIntentTask
import app.tasks.BaseFragment
import screens.ColorPickedListener
import screens.CopyFontsTask
import screens.ExportListener
import screens.FontDeleteListener
import screens.ImagesIntentTask
import app.tasks.MainFragmentAction
import app.tasks.MainFragmentCallback
import screens.MainFragmentClickListener
import screens.MainFragmentFunction
import screens.MainFragmentIndexedAction
import screens.MainFragmentListeners
import screens.OutlineTypeListener
import screens.PauseTask
import screens.PermissionRetryAction
import screens.PlayingEventsListener
import screens.ProgressCallbacks
import app.tasks.ProjectBackupTask
import app.tasks.RestoreProjectsTask
import screens.RulerColorClickListener
import app.tasks.RulerValueListener
import screens.SoundTrackEventsListener
import app.tasks.ThumbnailGenerator
import screens.ThumbnailMenuListener
import scrolling.ScrollRunnable
import sorting.FileComparator
import tools.Utils
import video.VideoDecoder
import java.io.File
import app.melrarel.util.VideoFileHelper
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class MainFragment : BaseFragment() {
    /**
     * Pixel width of the whole sound-track duration. updateDurationLabel sets it with
     * secondsToPx(player.duration), and syncPositionToPlayer and syncPlayerToWaveform scale the
     * current time against it, so it stays 0 until a duration has been set.
     */
    @JvmField var maxScrollWidth: Float = 0f
    /** True while a finger drags or flings the subtitles timeline (SubtitlesView). */
    @JvmField var draggingSubtitles = false
    /**
     * Set by startAutoScroll. setPlaybackPosition lets playback drive autoScrollThumbnails only
     * while this is true, and nothing in this class sets it back to false.
     */
    @JvmField
    var scrollRequested = false
    /**
     * True during the 0.8 s eased glide that saveScrollState starts. autoScrollThumbnails clears
     * it when the glide ends. While it is true, setPlaybackPosition redraws even when the
     * whole-pixel cursor has not moved.
     */
    @JvmField
    var autoScrolling = false
    /**
     * True when the glide began with the playhead inside the first half-screen of content. In that
     * case the strip eases from its current scroll toward zero instead of toward centring the
     * playhead.
     */
    var scrollFromStart = false
    /**
     * Pixels the glide still has to cover: the playhead's distance from the viewport centre, or
     * the current scroll when scrollFromStart is set.
     */
    var scrollStartOffset = 0
    /**
     * Clock time in milliseconds at which the glide began; autoScrollThumbnails measures the
     * glide's progress from it.
     */
    var scrollStartTime = 0L
    /**
     * Last scroll value applied by autoScrollThumbnails. The computed scroll is never below 0, so
     * resetting this to -1 forces the next value through.
     */
    var lastScrollOffset = -1
    /**
     * Clock time of the last vm.save() made by startSubtitleSegment. Together with saveIntervalMs
     * it limits those saves to one per 15 seconds.
     */
    var lastSubtitleTime = 0L
    val saveIntervalMs = 15000L
    /**
     * Snapshot of the text style taken before an edit. The cancel menu action copies it back into
     * vm.textStyle, while cancelOrApplyEdit copies the edited style into it.
     */
    @JvmField var editListener: SubtitleStyle? = null

    /**
     * Property view of arl. onAttach fills it with a StartActivityForResult launcher.
     */
    var documentPickerLauncher: ActivityResultLauncher<*>? get() = arl; set(value) { arl = value }
    /** The document picker (Java callers name it arl). */
    @JvmField var arl: ActivityResultLauncher<*>? = null
    @JvmField var dropCount = 0

    /**
     * Static helpers that take the fragment as a parameter; most read and write the activity's
     * view model through fragment.mainActivity().
     */
    companion object {

        /** Starts the eased scroll of the pictures strip that follows playback (PlaybackController2). */
        @JvmStatic
        fun startThumbnailScroll(fragment: MainFragment) = fragment.saveScrollState()
        const val DEFAULT_VALUE = 0

        // converts the subtitle times into thumbnail pixels
        @JvmStatic
        fun scaleRectToView(subtitle: SubtitleData) {
            // With thumbSeconds 5 and thumbWidth 100, a subtitle from 7.5 s to 12 s gets startX
            // 150 and endX 240. An open end of Float.MAX_VALUE becomes Int.MAX_VALUE, because
            // Kotlin's toInt() saturates large and infinite values.
            subtitle.startX = (subtitle.start / MainActivity.thumbSeconds * MainActivity.thumbWidth).toInt()
            subtitle.endX = (subtitle.end / MainActivity.thumbSeconds * MainActivity.thumbWidth).toInt()
        }

        /**
         * Zeroes both offsets of every thumbnail in the view model; an empty list does nothing.
         */
        @JvmStatic
        fun resetThumbnailOffsets(fragment: MainFragment) {
            for (thumbnail in fragment.mainActivity().vm.thumbnails) {
                thumbnail.setOffset(0f, 0f)
            }
        }

        /**
         * Writes the colour into either the highlight colour or the text colour of the shared text
         * style, then calls player.refresh(true).
         */
        @JvmStatic
        fun setSubtitleColor(fragment: MainFragment, color: Int, highlight: Boolean) {
            if (highlight) {
                fragment.mainActivity().vm.textStyle.highlightColor = color
            } else {
                fragment.mainActivity().vm.textStyle.textColor = color
            }
            fragment.player.refresh(true)
        }

        // generates the thumbnails of the video file unless they are already cached
        @JvmStatic
        fun generateVideoThumbnails(fragment: MainFragment, onDone: MainFragmentAction) {
            // The cache is keyed on the video file's last-modified time. If the first file,
            // t<lastModified>-0.webp, exists in video_thumbnails, the whole set is taken as
            // present and onDone runs at once without generating anything. videoFile and
            // soundTrack must be non-null, or the !! throws.
            val result = Ref.BooleanRef()
            val videoFile = fragment.mainActivity().vm.videoFile!!
            val lastModified = File(videoFile.path).lastModified()
            val filesDir = fragment.mainActivity().filesDir
            val thumbnailsDir = File(filesDir, "video_thumbnails")
            if (!thumbnailsDir.exists()) {
                thumbnailsDir.mkdirs()
            }
            val firstThumbnail = "t$lastModified-0.webp"
            val exists = File(thumbnailsDir, firstThumbnail).exists()
            val soundTrack = fragment.mainActivity().vm.soundTrack!!
            val length = soundTrack.getLength()
            // count is the length divided by 5, truncated and held to 1..50; interval spreads the
            // thumbnails evenly. A length of 23 gives count 4 and interval 5.75, 300 gives 50 and
            // 6, and 3 gives 1 and 3.
            val count = (length / 5f).toInt().coerceIn(1, 50)
            val interval = length / count
            if (!exists) {
                // ThumbnailGenerator runs once the fragment's lifecycle is at least STARTED. It
                // receives the directory, the callback, the result holder, the timestamp, the
                // interval and the count.
                fragment.lifecycleScope.launchWhenStarted(ThumbnailGenerator(fragment, thumbnailsDir, onDone, result, lastModified, interval, count, null))
            } else {
                onDone.invoke()
            }
        }

        /** The name CopyUriTask calls deleteProjectsSince by. */
        @JvmStatic fun deleteOldProjects(fragment: MainFragment, time: Long) = deleteProjectsSince(fragment, time)

        /**
         * Walks the Projects folder under the external files directory, or under the internal
         * files directory when the external one is null. Each subdirectory modified at or after
         * time is handled; plain files and older folders are left alone. The folder is created
         * when absent, so an empty listing does nothing.
         */
        @JvmStatic
        fun deleteProjectsSince(fragment: MainFragment, time: Long) {
            val context: Context = fragment.mainActivity()
            val externalFilesDir = context.getExternalFilesDir(null)
            val baseDir = externalFilesDir ?: context.filesDir
            val projectsDir = File(baseDir, "Projects")
            if (!projectsDir.exists()) {
                projectsDir.mkdir()
            }
            val files = projectsDir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory && file.lastModified() >= time) {
                        u5.e_2.E(file)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
            }
        }

        /**
         * Begins a glide through saveScrollState, marks scrolling as requested, flags the strip as
         * auto scrolling and re-applies the current cursor. Because saveScrollState has just set
         * autoScrolling, setPlaybackPosition redraws even though the cursor value is unchanged.
         */
        @JvmStatic
        fun startAutoScroll(fragment: MainFragment) {
            fragment.saveScrollState()
            fragment.scrollRequested = true
            fragment.getMainPanel().rvThumbnails.setAutoScrolling(true)
            // Re-applying the same cursorPos is what triggers the strip's invalidate inside
            // setPlaybackPosition; it does not move the playhead.
            fragment.setPlaybackPosition(fragment.mainActivity().vm.cursorPos)
            fragment.getMainPanel().rvThumbnails.invalidate()
        }

        // The names the editor's helpers call these functions by.
        const val DEFAULT_POSITION = 0
        @JvmStatic fun openPendingIntent(fragment: MainFragment) = handlePendingIntent(fragment)
        @JvmStatic fun scrollToCurrentThumbnail(fragment: MainFragment) = syncThumbnailsScroll(fragment)
        @JvmStatic fun loadVideoThumbnails(fragment: MainFragment, onDone: MainFragmentAction) = generateVideoThumbnails(fragment, onDone)
        @JvmStatic fun clearThumbnailOffsets(fragment: MainFragment) = resetThumbnailOffsets(fragment)
        @JvmStatic fun selectThumbnail(position: Int, fragment: MainFragment) = onThumbnailClicked(position, fragment)

        /**
         * Passes the intent the activity held back, if any, to handleIntent.
         */
        @JvmStatic
        fun handlePendingIntent(fragment: MainFragment) {
            val intent = fragment.mainActivity().pendingIntent
            if (intent != null) {
                fragment.handleIntent(intent)
            }
            // Cleared whether or not an intent was present, so the same intent is never handled
            // twice.
            fragment.mainActivity().pendingIntent = null
        }

        /**
         * Converts the strip's scroll into an adapter position plus an offset inside that item, so
         * the layout manager matches the stored scrollLeft. scrollLeft is kept negative, hence the
         * minus sign.
         */
        @JvmStatic
        fun syncThumbnailsScroll(fragment: MainFragment) {
            val scroll = (-fragment.getMainPanel().rvThumbnails.scrollLeft).toInt()
            val time = fragment.mainActivity().vm.pxToSeconds(scroll.toFloat())
            val size = fragment.mainActivity().vm.thumbnails.size
            var index = 0
            var i = 0
            // index ends at the last thumbnail whose start is not after the scroll's time. The
            // loop stops at the first later start, so starts must be ascending. An empty list, or
            // a time before the first start, leaves index 0.
            while (i < size && time >= fragment.mainActivity().vm.thumbnails[i].start) {
                index = i
                i++
            }
            var offset = 0
            for (j in 0 until index) {
                offset += fragment.mainActivity().vm.thumbnails[j].width
            }
            // With widths 100 and 120 and a scroll of 150 px that falls in the second thumbnail,
            // offset is 100 and remainder 50, so item 1 is placed 50 px left of the edge (offset
            // -50).
            val remainder = scroll - offset
            val layoutManager = fragment.getMainPanel().rvThumbnails.layoutManager as LinearLayoutManager?
            layoutManager?.scrollToPositionWithOffset(index, -remainder)
        }

        /**
         * Positions past the end are ignored. A video thumbnail stops the player and hands its
         * position to MainFragmentIndexedAction kind 3; any other thumbnail opens the thumbnail
         * menu directly.
         */
        @JvmStatic
        fun onThumbnailClicked(position: Int, fragment: MainFragment) {
            if (position < fragment.mainActivity().vm.thumbnails.size) {
                if (fragment.mainActivity().vm.thumbnails[position].isVideo) {
                    // The first argument true and the follow-up action are passed to stop; the
                    // action carries the position.
                    fragment.player.stop(true, MainFragmentIndexedAction(fragment, position, 3))
                } else {
                    fragment.openThumbnailMenu(position)
                }
            }
        }
    }

    /**
     * Null outside the view's lifetime: onCreateView sets it and onDestroyView clears it. Every
     * binding!! read, including getMainPanel, throws outside that window.
     */
    @JvmField var binding: FrMainBinding? = null

    // State the editor's helpers keep here: a refresh owed after loading, the subtitles timeline being
    // dragged to seek, playback running when that drag began, the player waiting for its next frame.
    @JvmField var pendingRefresh = false
    @JvmField var seeking = false
    @JvmField var wasPlaying = false
    @JvmField var playbackIdle = false

    // The names the editor's helpers call these functions by.
    fun createFileIntent(requestType: Int) = createDocumentIntent(requestType)
    fun getClampedPosition() = getPlaybackFraction()
    fun loadFontList() = loadFonts()
    fun startAutoScroll() = startAutoScroll(this)
    fun updateThumbnailSelection() = checkSelectionMode()
    fun applyStyleValue(size: Int, blur: Boolean) = setSubtitleStyle(size, blur)
    fun scrollToPlayback() = syncPlayerToWaveform()

    /** After a zoom change: new widths for the pictures, then the strip is drawn again. */
    fun refreshThumbnails(setImages: Boolean) {
        mainActivity().vm.updateThumbnailsWidth()
        thumbnailsAdapter.refresh(setImages)
    }

    /**
     * Created in onViewCreated. Any method that reaches player before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var player: PlaybackController2

    /**
     * A single ScrollRunnable reused by updateVideoScroll, which sets its position before each
     * run.
     */
    val playerCallbacks = ScrollRunnable(this)

    /**
     * Requests parked while pendingTask is set: onPageSelected stores a destination here,
     * onSearchStarted sets pendingExit and releaseAudioResources sets pendingStop. Each of them
     * calls JNI.stopIt(true) instead of acting.
     */
    @JvmField var pendingDestination = 0
    @JvmField var pendingExit = false
    @JvmField var pendingStop = false

    /**
     * Set only by setupThumbnails, which onViewCreated runs only when the view model has a video
     * file. Any method that calls refresh on it needs that setup to have happened.
     */
    lateinit var thumbnailsAdapter: ThumbnailsAdapter
    @JvmField var selectedThumbnail: ThumbnailFrame? = null

    /**
     * 0 with no panel, 1 after the play quick action opens the big-buttons panel (back then
     * toggles play), and 2 for the mode in which updateTitle shows text-property titles. showPanel
     * and resetEditor write it.
     */
    @JvmField var editMode = 0

    var optionsMenu: Menu? = null
    @JvmField var panelOpen = false

    var autoScroll = false

    var editModeScroll = false

    var noClick = false

    /**
     * The flag is a static of ThumbnailsAdapter, so it is shared by every adapter. refresh(true)
     * then redraws the strip.
     */
    fun setThumbnailSelectionMode(selectionMode: Boolean) {
        ThumbnailsAdapter.selectionMode = selectionMode
        thumbnailsAdapter.refresh(true)
    }

    /**
     * Which ruler is open: 1 outline, 2 zoom, 3 text size, 4 background, 0 none. showRuler sets it
     * and togglePanelRuler resets it to 0.
     */
    var rulerMode = 0
    @JvmField var backgroundBusy = false
    /**
     * Set by updateSoundTrack when it creates an empty SoundTrack for a video that has audio.
     * While it is true, navigation, back handling and audio release take the parked path.
     */
    @JvmField var pendingTask = false

    /**
     * The five transport and subtitle-timing buttons get one q1_2 call when there are no subtitle
     * lines and another when there are. The edit button follows whether any subtitles exist.
     */
    fun updateQuickMenuState() {
        if (mainActivity().vm.subStrings.isEmpty()) {
            q1_2.h(getMainPanel().qmStartSub)
            q1_2.h(getMainPanel().qmUndo)
            q1_2.h(getMainPanel().qmEndSub)
            q1_2.h(getMainPanel().qmPlay)
            q1_2.h(getMainPanel().qmRewind)
        } else {
            q1_2.k(getMainPanel().qmStartSub)
            q1_2.k(getMainPanel().qmUndo)
            q1_2.k(getMainPanel().qmEndSub)
            q1_2.k(getMainPanel().qmPlay)
            q1_2.k(getMainPanel().qmRewind)
        }
        // qmEdit is set here from the subtitle list. updateSubtitleButtons then applies the same
        // rule again and may change undo and end, so that call must stay last.
        val qmEdit = getMainPanel().qmEdit
        if (mainActivity().vm.subtitles.isNotEmpty()) {
            q1_2.k(qmEdit)
        } else {
            q1_2.h(qmEdit)
        }
        updateSubtitleButtons()
    }

    /**
     * Undo and edit follow whether subtitles exist, and the end buttons follow whether a subtitle
     * is open (currSubtitle). The big-buttons panel's copies are touched only while
     * findBigButtonsPanel returns that panel.
     */
    fun updateSubtitleButtons() {
        if (mainActivity().vm.subtitles.isEmpty()) {
            findBigButtonsPanel()?.subUndo?.let { q1_2.h(it) }
            q1_2.h(getMainPanel().qmUndo)
            q1_2.h(getMainPanel().qmEdit)
        } else {
            findBigButtonsPanel()?.subUndo?.let { q1_2.k(it) }
            q1_2.k(getMainPanel().qmUndo)
            q1_2.k(getMainPanel().qmEdit)
        }
        if (mainActivity().vm.currSubtitle == null) {
            q1_2.h(getMainPanel().qmEndSub)
            findBigButtonsPanel()?.subMenuEnd?.let { q1_2.h(it) }
        } else {
            q1_2.k(getMainPanel().qmEndSub)
            findBigButtonsPanel()?.subMenuEnd?.let { q1_2.k(it) }
        }
    }

    /**
     * The Yes and No answers go to MainFragmentAction kinds 2 and 3.
     */
    fun confirmSaveChanges() {
        q1_2.P(mainActivity(), null, R.string.save_changes_quest, R.string.yes, R.string.no,
            MainFragmentAction(2, this), MainFragmentAction(3, this), null, 193)
    }

    /**
     * Handles only a successful result that carries a data URI. Request codes 0, 1 and 2 use the
     * same numbers as the branches of createDocumentIntent.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            data?.data?.let { uri ->
                when (requestCode) {
                    // Copies the picked document into the fonts directory under the text after the
                    // URI's last '/', overwriting a file of the same name, then rebuilds the font
                    // list. A null stream or a null path segment throws through the !!.
                    0 -> { mainActivity().contentResolver.openInputStream(uri)!!.use { input -> File(VideoFileHelper.getFontsDir(mainActivity()), uri.lastPathSegment!!.substringAfterLast('/')).outputStream().use { input.copyTo(it) } }; loadFonts() }
                    // Backup and restore go to q1_2.E with a progress string, a ProgressCallbacks
                    // entry and a task that holds the URI.
                    1 -> q1_2.E(this, R.string.backing_up_projects, ProgressCallbacks.backup, ProjectBackupTask(this, uri, null) as Function2<*, *, *>)
                    2 -> q1_2.E(this, R.string.restoring_projects, ProgressCallbacks.restore, RestoreProjectsTask(this, uri, null) as Function2<*, *, *>)
                }
            }
        }
    }

    /** The names PlaybackCallback (kind 0) uses for the player, the playhead and the panel with the subtitles. */
    fun getPlaybackController() = player
    fun selectLine(playheadPx: Int) = setPlaybackPosition(playheadPx.toFloat())
    fun getPlayerView() = getMainPanel()

    /**
     * cursorPos is the playhead in pixels and is always stored. The integer copy, auto scrolling
     * and redraw happen only when the whole-pixel value changes or a glide is running, so
     * sub-pixel moves cost nothing more.
     */
    fun setPlaybackPosition(pos: Float) {
        mainActivity().vm.cursorPos = pos
        val posInt = pos.toInt()
        if (posInt != mainActivity().vm.cursorPosInt || autoScrolling) {
            mainActivity().vm.cursorPosInt = posInt
            // Playback drives the strip only when all four hold: auto scroll is enabled in the
            // activity, the player is playing, startAutoScroll has set scrollRequested, and no
            // glide is already running.
            if (mainActivity().autoScrollEnabled && player.isPlaying && !autoScrolling && scrollRequested) {
                autoScrollThumbnails(mainActivity().vm.cursorPos.toInt())
            }
            getMainPanel().rvThumbnails.invalidate()
        }
    }

    /**
     * Returns the first BigButtonsPanel in the panels container, but only while panelOpen is set;
     * otherwise it returns null even if such a panel is attached.
     */
    fun findBigButtonsPanel(): BigButtonsPanel? {
        if (panelOpen) {
            for (child in binding!!.panelsContainer.children) {
                if (child is BigButtonsPanel) return child
            }
        }
        return null
    }

    /**
     * maxOffset is how far the subtitles view may scroll: the track's total width minus the
     * waveform's visible width, never below zero. With 5000 and 1080 it is 3920; with 800 and 1080
     * it is 0; with no sound track it is 0.
     */
    fun updateSubtitlesView() {
        val maxOffset: Int
        if (mainActivity().vm.soundTrack != null) {
            val width = getMainPanel().soundTrackLayout.waveform.width
            val totalWidth = mainActivity().vm.soundTrack!!.totalWidth
            maxOffset = if (totalWidth >= width) totalWidth - width else 0
        } else {
            maxOffset = 0
        }
        if (mainActivity().vm.subtitles.size > 0) {
            setPlaceholderVisible(R.id.subtitles_placeholder, false)
        } else {
            setPlaceholderVisible(R.id.subtitles_placeholder, true)
        }
        val subtitlesView = getMainPanel().subtitlesView
        val subtitles = mainActivity().vm.subtitles
        // Compared by reference, so the view receives the list object only when the view model
        // holds a different one. Changes made inside the same list are picked up by invalidate().
        if (subtitlesView.subtitles !== subtitles) {
            subtitlesView.subtitles = subtitles
        }
        subtitlesView.maxOffset = maxOffset
        subtitlesView.invalidate()
    }

    /**
     * AndroidX requires result launchers to be registered before the fragment is created, and
     * onAttach meets that. Results go to ResultHandler kind 8.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        documentPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultHandler(this, 8))
    }

    // index of the thumbnail under the current playback time
    fun getPlaybackPosition(): Int {
        // Counts the thumbnails whose start is at or before the current time, then subtracts one:
        // starts 0, 5 and 10 with a time of 7 give 1.
        val curr = PlaybackController2.currentTime
        var pos = -1
        for (thumb in mainActivity().vm.thumbnails) {
            if (curr >= thumb.start) pos++
        }
        // A time before every start leaves -1, which becomes the last index when the list is not
        // empty. An empty list returns -1.
        return if (pos == -1 && mainActivity().vm.thumbnails.isNotEmpty()) mainActivity().vm.thumbnails.size - 1 else pos
    }

    /**
     * In edit mode 2 the title names the open tool. Ruler modes 1, 3 and 4 and the font list each
     * have a title; with no tool open the title is text properties. Other ruler modes give -1 and
     * leave the title unchanged. Outside that mode the title is the project's name, or empty
     * without a project.
     */
    fun updateTitle() {
        if (editMode == 2) {
            val resId = when {
                isRulerPanelVisible() -> when (rulerMode) {
                    1 -> R.string.outline
                    3 -> R.string.text_size
                    4 -> R.string.background
                    else -> -1
                }
                isFontsPanelVisible() -> R.string.typeface
                else -> R.string.text_properties
            }
            if (resId != -1) mainActivity().title = getString(resId)
        } else if (mainActivity().vm.project == null)
            mainActivity().title = ""
        else
            mainActivity().title = mainActivity().vm.project!!.name
    }

    /**
     * Returns the thumbnail under playback, or null when getPlaybackPosition falls outside the
     * list, as it does for an empty list.
     */
    fun getSelectedThumbnail(): ThumbnailFrame? {
        val i = getPlaybackPosition()
        return if (i >= 0 && i < mainActivity().vm.thumbnails.size) {
            mainActivity().vm.thumbnails[i]
        } else {
            null
        }
    }

    /**
     * Keeps the menu for later visibility changes. In tutorial mode any earlier tutorial container
     * is removed first, so only one is attached; menu items and navigation are then switched off,
     * and the tutorial's three buttons share MainFragmentClickListener kind 4.
     */
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
        inflater.inflate(R.menu.action_bar_main, menu)
        updateMenuVisibility()
        if (mainActivity().showTutorial) {
            val root = binding!!.root
            root.removeView(root.findViewById(R.id.tutorial_container))
            setMenuItemsVisible(false)
            val parent = binding!!.mainLayout
            mainActivity().layoutInflater.inflate(R.layout.tutorial, parent)
            val tutorialContainer = requireView().findViewById<ConstraintLayout>(R.id.tutorial_container)
            val listener = MainFragmentClickListener(4, this)
            tutorialContainer.findViewById<View>(R.id.tutorial_play).setOnClickListener(listener)
            tutorialContainer.findViewById<View>(R.id.tutorial_understood).setOnClickListener(listener)
            tutorialContainer.findViewById<View>(R.id.tutorial_close).setOnClickListener(listener)
            q1_2.X(tutorialContainer)
            tutorialContainer.bringToFront()
        }
    }

    /**
     * Returns the first EditTextPanel in the panels container, or null. Unlike
     * findBigButtonsPanel, it does not check panelOpen.
     */
    fun findWaveformPanel(): EditTextPanel? {
        for (child in binding!!.panelsContainer.children) {
            if (child is EditTextPanel) return child
        }
        return null
    }

    /**
     * Builds the binding by hand, after enabling the options menu. The root must be a
     * ConstraintLayout, or the cast throws.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        enableOptionsMenu()
        val view = inflater.inflate(R.layout.fr_main, container, false)
        val root = view as ConstraintLayout
        // Each required view is looked up in turn, and missingId is advanced before each lookup.
        // The exception therefore names the first view that is absent; only when all eleven are
        // found is the binding set and the root returned.
        var missingId = R.id.main_panel
        val mainPanel = view.findViewById<View>(R.id.main_panel) as MainPanel?
        if (mainPanel != null) {
            missingId = R.id.panels_container
            val panelsContainer = view.findViewById<View>(R.id.panels_container) as FrameLayout?
            if (panelsContainer != null) {
                missingId = R.id.player_curr_time
                val playerCurrTime = view.findViewById<View>(R.id.player_curr_time) as MyTextView?
                if (playerCurrTime != null) {
                    missingId = R.id.player_menu
                    val playerMenu = view.findViewById<View>(R.id.player_menu) as ConstraintLayout?
                    if (playerMenu != null) {
                        missingId = R.id.player_play
                        val playerPlay = view.findViewById<View>(R.id.player_play) as ImageButton?
                        if (playerPlay != null) {
                            missingId = R.id.player_screen
                            val playerScreen = view.findViewById<View>(R.id.player_screen) as VideoPlayerScreen?
                            if (playerScreen != null) {
                                missingId = R.id.player_sep
                                val playerSep = view.findViewById<View>(R.id.player_sep) as TextView?
                                if (playerSep != null) {
                                    missingId = R.id.player_slider
                                    val playerSlider = view.findViewById<View>(R.id.player_slider) as SeekBar?
                                    if (playerSlider != null) {
                                        missingId = R.id.player_total_time
                                        val playerTotalTime = view.findViewById<View>(R.id.player_total_time) as TextView?
                                        if (playerTotalTime != null) {
                                            missingId = R.id.preview_cont
                                            val previewCont = view.findViewById<View>(R.id.preview_cont) as FrameLayout?
                                            if (previewCont != null) {
                                                missingId = R.id.screen_blocker
                                                val screenBlocker = view.findViewById<View>(R.id.screen_blocker) as FrameLayout?
                                                if (screenBlocker != null) {
                                                    binding = FrMainBinding(root, root, mainPanel, panelsContainer,
                                                        playerCurrTime, playerMenu, playerPlay, playerScreen, playerSep,
                                                        playerSlider, playerTotalTime, previewCont, screenBlocker)
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Loads the picture at the playhead (a restored session's too). When the last thumbnail is not video, the
     * player is seeked to the current time. The thumbnail index stays -1 outside video projects.
     */
    fun seekToPlayhead() {
        // thumbnails.last() throws on an empty list, so callers must first make sure there are
        // thumbnails, as onViewCreated does. lineIndex is set before the seek.
        if (!mainActivity().vm.thumbnails.last().isVideo) {
            val controller = player
            val time = getPlaybackFraction()
            PlaybackController2.lineIndex =
                if (MainViewModel.isVideoProject) controller.fragment.getPlaybackPosition() else -1
            controller.seekTo(time, true, true)
        }
    }

    // playback time in seconds, limited to the sound track duration
    fun getPlaybackFraction(): Float {
        // Converts the pixel cursor to seconds and clamps the result to 0..duration. With a 60 s
        // track, 75 s gives 60 and -2 s gives 0. Without a sound track the duration is 0, so every
        // time comes back as 0.
        val dur = mainActivity().vm.soundTrack?.getDuration() ?: 0f
        val time = mainActivity().vm.pxToSeconds(mainActivity().vm.cursorPos)
        return when {
            time < 0f -> 0f
            time > dur -> dur
            else -> time
        }
    }

    /**
     * Type 0 opens a document of any type, 1 creates a zip and 2 opens a zip. Any other value
     * returns an Intent with no action.
     */
    fun createDocumentIntent(requestType: Int): Intent {
        val intent = Intent()
        when (requestType) {
            0 -> {
                intent.action = "android.intent.action.OPEN_DOCUMENT"
                intent.addCategory("android.intent.category.OPENABLE")
                intent.type = "*/*"
            }
            1 -> {
                intent.action = "android.intent.action.CREATE_DOCUMENT"
                intent.addCategory("android.intent.category.OPENABLE")
                intent.type = "application/zip"
                val appName = getString(R.string.app_name)
                // Locale.US keeps the digits ASCII. The suggested file name is the app name
                // followed by the current date and time in brackets, ending in .zip.
                val date = SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.US)
                    .format(Date(System.currentTimeMillis()))
                intent.putExtra("android.intent.extra.TITLE", "$appName ($date).zip")
            }
            2 -> {
                intent.action = "android.intent.action.OPEN_DOCUMENT"
                intent.addCategory("android.intent.category.OPENABLE")
                intent.type = "application/zip"
            }
        }
        return intent
    }

    /**
     * Runs before the binding is cleared, because getMainPanel reads the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The subtitles view drops its list and the activity drops its preview bitmap. After this,
        // every binding!! access throws until the view is created again.
        getMainPanel().subtitlesView.subtitles = null
        mainActivity().previewBitmap = null
        binding = null
        optionsMenu = null
    }

    /**
     * Both accessors throw without a binding. getPlaybackTime returns the pixel cursor, not
     * seconds.
     */
    fun getMainPanel(): MainPanel = binding!!.mainPanel
    fun getPlaybackTime(): Float = mainActivity().vm.cursorPos

    /**
     * True only when a view with that id is found under the main layout and is enabled; a missing
     * view counts as closed.
     */
    fun isRulerPanelVisible(): Boolean =
        binding!!.mainLayout.findViewById<View>(R.id.ruler_container)?.isEnabled == true
    fun isFontsPanelVisible(): Boolean =
        binding!!.mainLayout.findViewById<View>(R.id.rv_fonts)?.isEnabled == true

    /**
     * Closes the font list if it is open, otherwise the ruler, using delayed removal in both
     * cases. Only one of them is closed per call.
     */
    fun dismissOpenPanel() {
        when {
            isFontsPanelVisible() -> toggleFontsPanel(true)
            isRulerPanelVisible() -> togglePanelRuler(true)
        }
    }

    /**
     * While the activity is busy, every item is swallowed: a please-wait Toast is built and passed
     * to q.a_2.e. The method reports every item as handled in all cases.
     */
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (mainActivity().isBusy()) {
            val activity = mainActivity()
            val string = activity.getString(R.string.please_wait)
            q.a_2.e(64, activity, Toast.makeText(activity, string, Toast.LENGTH_SHORT), 48, 0)
            return true
        }

        val id = item.itemId
        when (id) {
            // Home opens the activity's drawer. A binding field is cast to DrawerLayout, and a
            // failed cast or call is only logged.
            android.R.id.home -> {
                val activity = mainActivity()
                try {
                    (activity.binding.d as DrawerLayout).open()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            R.id.action_cancel -> {
                // With no ruler or font list open, cancel leaves the editor and resyncs the
                // cursor.
                if (!isRulerPanelVisible() && !isFontsPanelVisible()) {
                    resetEditor()
                    syncPositionToPlayer()
                } else {
                    dismissOpenPanel()
                    findWaveformPanel()?.let { q1_2.X(it) }
                    // With a tool open, the tool is closed and vm.textStyle is restored from the
                    // editListener snapshot, which discards what the tool changed. The style is
                    // then copied back so both objects hold the same values.
                    val savedStyle = editListener
                    if (savedStyle != null) {
                        mainActivity().vm.textStyle.copyFrom(savedStyle)
                    }
                    editListener?.copyFrom(mainActivity().vm.textStyle)
                    player.refresh(true)
                }
                updateMenuVisibility()
            }

            R.id.action_ok -> cancelOrApplyEdit()

            R.id.action_add_video -> onPageSelected(R.id.destination_choose_video)

            R.id.action_add_music -> onPageSelected(R.id.destination_choose_song)

            R.id.action_add_images -> onPageSelected(R.id.destination_image_picker)

            R.id.action_add_subtitles -> {
                onPageSelected(R.id.destination_add_subtitle)
            }
        }

        return true
    }

    /**
     * Closes the font list if it is present. setScreenBlocked(false) runs first; with delayedHide
     * the list goes to q1_2.y with MainFragmentCallback kind 1, otherwise it is removed from the
     * root at once.
     */
    fun toggleFontsPanel(delayedHide: Boolean): Boolean {
        val fontsList = binding!!.root.findViewById<RecyclerView>(R.id.rv_fonts)
        fontsList?.run {
            setScreenBlocked(false)
            if (delayedHide)
                q1_2.y(this, MainFragmentCallback(this@MainFragment, 1, this))
            else
                binding!!.root.removeView(this)
        }
        // Returns whether a font list was found.
        return fontsList != null
    }

    /**
     * Pauses playback whenever the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        pauseIfPlaying()
    }

    /**
     * Leaves thumbnail selection mode when fewer than two thumbnails remain; otherwise the mode
     * stays as it is.
     */
    fun checkSelectionMode() {
        if (mainActivity().vm.thumbnails.size < 2) {
            if (ThumbnailsAdapter.selectionMode) {
                setThumbnailSelectionMode(false)
            }
        }
    }

    /**
     * Resets rulerMode to 0 before anything else, so a caller opening a new ruler must set the
     * mode after this call, as showRuler does. Delayed removal goes through MainFragmentCallback
     * kind 2. Returns whether a ruler was found.
     */
    fun togglePanelRuler(delayedHide: Boolean): Boolean {
        rulerMode = 0
        setScreenBlocked(false)
        val ruler = binding!!.root.findViewById<View>(R.id.ruler_container)
        ruler?.run {
            setScreenBlocked(false)
            if (delayedHide)
                q1_2.y(this, MainFragmentCallback(this@MainFragment, 2, this))
            else
                binding!!.root.removeView(this)
        }
        return ruler != null
    }

    /**
     * startupState chooses the resume path: 1 checks the render worker, 2 reopens the rendering
     * screen for a stored result, and anything else runs MainFragmentAction kind 4 at once.
     */
    override fun onResume() {
        super.onResume()
        val checkRendering = MainFragmentAction(4, this)
        when (mainActivity().startupState) {
            1 -> {
                // get() blocks the main thread until WorkManager answers, and only the first job
                // with that tag is checked. If it is running, the user is sent to the rendering
                // screen. Otherwise the work is cancelled and a yes/no prompt is shown, with Yes
                // going to kind 0 and No to kind 4 wrapped in MainFragmentCallback.
                val infos = WorkManager.getInstance(mainActivity()).getWorkInfosByTag("videoRenderedWorker").get()
                if (infos.size > 0 && infos[0].state == WorkInfo.State.RUNNING) {
                    mainActivity().resumeRendering = false
                    onPageSelected(R.id.destination_rendering)
                } else {
                    WorkerUtils.cancelWork(mainActivity(), "videoRenderedWorker")
                    q1_2.P(mainActivity(), R.string.incomplete_creation, R.string.video_creation_interrupted,
                        R.string.yes, R.string.no, MainFragmentAction(0, this),
                        MainFragmentCallback(this, 0, checkRendering), null, 64)
                }
            }
            2 -> {
                // Reads the stored URI from the default preferences; when it is absent, this
                // branch does nothing.
                val uri = PreferenceManager.getDefaultSharedPreferences(mainActivity()).getString("cvu", null)
                if (uri != null) {
                    MainActivity.renderedVideoUri = Uri.parse(uri)
                    val title = PreferenceManager.getDefaultSharedPreferences(mainActivity()).getString("cvt", "")
                    t8.t_2.v = title!!
                    onPageSelected(R.id.destination_rendering)
                }
            }
            else -> checkRendering.invoke()
        }
        // A pending activity action runs after whichever resume path was taken.
        if (mainActivity().pendingAction != null) mainActivity().runPendingAction()
    }

    fun isRulerVisible(): Boolean = isRulerPanelVisible()

    /**
     * Points the activity's video player listener at MainFragmentFunction kind 2 and records the
     * thumbnail index in PlaybackController2.lineIndex.
     */
    fun seekToCurrent(notForCreation: Boolean) {
        val videoPlayer = mainActivity().videoPlayer
        if (videoPlayer != null)
            videoPlayer.listener = MainFragmentFunction(2, this)
        PlaybackController2.lineIndex = getPlaybackPosition()
        if (notForCreation) {
            // Converts the clamped time to microseconds, so 2.5 s becomes 2,500,000, and passes it
            // to loadSegment.
            val pos = (getPlaybackFraction() * 1000000L).toLong()
            mainActivity().loadSegment(pos)

            mainActivity().also {
                val segmentStart = it.segmentStartUs
                val newVideoPosition = segmentStart + pos
                // When segmentStart + pos lies past the segment's end, the segment start advances
                // by one segment length and loadSegment runs again. seekVideo then receives
                // newVideoPosition.
                if (newVideoPosition > it.segmentEndUs) {
                    it.segmentStartUs = segmentStart + it.segmentLengthUs
                    it.loadSegment(pos)
                }
                mainActivity().seekVideo(newVideoPosition, false, false)
            }
        }
    }

    /**
     * Clears everything through resetProject, passes u5.e_2.I(activity) to u5.e_2.E, and clears
     * the modified flag last.
     */
    fun startNewProject() {
        resetProject()
        u5.e_2.E(u5.e_2.I(mainActivity()))
        MainActivity.projectModified = false
    }

    /**
     * Order matters here: the toolbar, title and drawer menu come first, then the player, which
     * seekToPlayhead and updateSoundTrack both need. Thumbnail wiring happens only when the view
     * model has a video file.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity().setupToolbar()

        updateTitle()
        updateNavigationMenu()

        // The player is created on the main panel's sound-track layout. Its listener, its
        // rectangle-change callback and the current-time draw hook are attached right after.
        player = PlaybackController2(this, getMainPanel().soundTrackLayout)

        player.listener = MainFragmentListeners(this)
        player.getScreen().setOnSubtitledRectChanged(MainFragmentAction(13, this))
        val playerController = player
        val onDraw = MainFragmentAction(14, this)
        playerController.getBinding().playerCurrTime.setOnDraw(onDraw)

        if (mainActivity().vm.videoFile != null) {
            setupThumbnails()
        }

        updateQuickMenuState()

        val reelThumbnails = getMainPanel().reelThumbnails
        ViewCompat.setLayoutDirection(reelThumbnails, ViewCompat.LAYOUT_DIRECTION_LTR)

        // A cursor of -1, the value resetProject leaves behind, means the position is unknown; it
        // is reset to 0 before seekToPlayhead runs.
        if (mainActivity().vm.thumbnails.isNotEmpty()) {
            if (getPlaybackTime() == -1f) {
                // the playback time is unknown, so it starts at zero
                setPlaybackPosition(0f)
            }

            if (mainActivity().vm.soundTrack != null) {
                updateDurationLabel(false)
            }

            seekToPlayhead()
        }

        if (mainActivity().vm.soundTrack != null)
            q1_2.N(binding!!.previewCont)

        updateSoundTrack()
    }

    /**
     * Works down a list of states and handles only the first that applies, in this order: a
     * pending task, the tutorial, edit mode 2, an open ruler, edit mode 1 (toggles play), subtitle
     * resize markers, thumbnail selection, unsaved changes, a loaded sound track (starts a new
     * project), and finally an exit prompt.
     */
    override fun onSearchStarted() {

        // While pendingTask is set, the request is parked in pendingExit, the modified flag is
        // cleared and JNI.stopIt(true) is called.
        if (pendingTask) {
            pendingExit = true
            MainActivity.projectModified = false
            JNI.stopIt(true)
            return
        }

        if (mainActivity().showTutorial) {
            q1_2.T(mainActivity(), null, R.string.you_can_see_tutorial, MainFragmentAction(5, this), 1)
        } else if (editMode == 2) {
            cancelOrApplyEdit()
        } else if (isRulerPanelVisible()) {
            togglePanelRuler(true)
        } else if (editMode == 1) {
            player.togglePlay()
        } else if (getMainPanel().subtitlesView.drawResizeMarkers) {
            // Leaves resize mode on the subtitles view: mode 0, not resizing, no selection (-1).
            val subtitlesView = getMainPanel().subtitlesView
            subtitlesView.resizeMode = 0
            subtitlesView.resizing = false
            subtitlesView.selectedIndex = -1
            subtitlesView.invalidate()
        } else if (ThumbnailsAdapter.selectionMode) {
            setThumbnailSelectionMode(false)
        } else if (MainActivity.projectModified) {
            confirmSaveChanges()
        } else if (mainActivity().vm.soundTrack != null) {
            startNewProject()
        } else {
            // Playback is paused before the exit prompt opens; MainFragmentAction kind 1 receives
            // the answer.
            pauseIfPlaying()
            val dialog = ExitWithAdDialog()
            dialog.message = getString(R.string.exit_confirmation)
            dialog.positiveText = getString(R.string.yes)
            dialog.negativeText = getString(R.string.no)
            dialog.listener = MainFragmentAction(1, this)
            dialog.show(mainActivity().supportFragmentManager, "ExitWithAdDialog")
        }
    }

    /**
     * A new RewardedAdHelper replaces the activity's previous one and starts loading with
     * ActivityCallback kind 1 before the dialog opens.
     */
    fun showExportDialog() {
        val activity = mainActivity()
        activity.rewardedAdHelper = RewardedAdHelper(activity)
        activity.rewardedAdHelper.load(ActivityCallback(activity, 1))
        mainActivity().prepareExport()
        // maxResolution is the larger screen side, so 1080×2400 gives 2400 in either orientation.
        // Video projects also pass the decoder's frame size, so videoDecoder must be set then.
        val point = Utils.getScreenSize()
        var greater = point.x
        val y = point.y
        if (greater < y) greater = y
        val dialog = ExportDialog()
        dialog.isCancelable = true
        dialog.exportPresets = MainActivity.exportPresets
        dialog.maxResolution = greater
        dialog.videoName = mainActivity().vm.project?.name
        if (MainViewModel.isVideoProject) {
            dialog.videoWidth = mainActivity().videoDecoder!!.width
            dialog.videoHeight = mainActivity().videoDecoder!!.height
        }
        // A non-empty saved export state overrides the name, the watermark choice and the quality
        // position, which defaults to 2 when its key is absent.
        val savedData = mainActivity().exportState
        if (!savedData.isEmpty) {
            dialog.videoName = savedData.getString("videoName", "")
            dialog.removeWatermark = savedData.getBoolean("removeWatermark", false)
            dialog.qualitySpinnerPos = savedData.getInt("qualitySpinnerPos", 2)
        }
        dialog.listener = ExportListener(this, dialog)
        q1_2.R(mainActivity(), dialog, "ExportVideoDialog")

        // On API 33 and above, the notification permission is requested with code 90, the code
        // onPermissionDenied maps to the notification rationale.
        if (Build.VERSION.SDK_INT >= 33) mainActivity().requestPermission(90,
            Manifest.permission.POST_NOTIFICATIONS)

    }

    /**
     * Handles drawer items; every item is reported as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_auto_scroll -> {
                // options holds triples of menu id, label and icon, one triple per choice. The
                // selected id follows the activity's auto-scroll setting, and MainFragmentFunction
                // kind 9 receives the choice.
                val dialog = OptionPickerDialog()
                val options = dialog.options
                options[0] = R.id.disable_auto_scroll
                options[1] = R.string.disabled
                options[2] = R.drawable.ic_auto_scroll_off_24dp
                options[3] = R.id.enable_auto_scroll
                options[4] = R.string.enabled
                options[5] = R.drawable.ic_auto_scroll_on_24dp
                dialog.selectedId = if (mainActivity().autoScrollEnabled) R.id.enable_auto_scroll else R.id.disable_auto_scroll
                dialog.listener = MainFragmentFunction(9, this)
                dialog.show(mainActivity().supportFragmentManager, "AutoScrollDialog")
            }

            R.id.nav_backup -> {
                val dialog = BackupRestoreDialog()
                dialog.onBackup = MainFragmentAction(15, this)
                dialog.onRestore = MainFragmentAction(16, this)
                q1_2.R(mainActivity(), dialog, "BackupDialog")
            }

            R.id.nav_coins -> onPageSelected(R.id.destination_my_coins)

            R.id.nav_export -> {
                pauseIfPlaying()
                val perm = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.WRITE_EXTERNAL_STORAGE
                // Export asks for the video or storage permission, depending on the API level,
                // under code 10; onPermissionGranted(10) also opens the dialog. Without a sound
                // track, a no-video message goes to u5.e_2.u0 instead.
                if (mainActivity().requestPermission(10, perm)) {
                    if (mainActivity().vm.soundTrack != null)
                        showExportDialog()
                    else
                        u5.e_2.u0(mainActivity(), R.string.no_video_to_export, true)
                }
            }

            R.id.nav_help -> onPageSelected(R.id.destination_help)

            R.id.nav_my_projects -> onPageSelected(R.id.destination_my_projects)

            R.id.nav_my_videos -> onPageSelected(R.id.destination_my_videos)

            R.id.nav_new_project -> if (MainActivity.projectModified) confirmSaveChanges() else startNewProject()

            // Reverses the thumbnail list in place. refreshAfterReorder then recomputes starts and
            // widths before the adapter redraws, and the project is marked modified.
            R.id.nav_reverse_order -> if (mainActivity().vm.thumbnails.isNotEmpty()) {
                val files = mainActivity().vm.thumbnails
                Collections.reverse(files)
                refreshAfterReorder()
                thumbnailsAdapter.refresh(true)
                MainActivity.projectModified = true
            }

            // With a current project it is saved in place; otherwise saveProject opens the save
            // dialog.
            R.id.nav_save -> if (mainActivity().vm.project != null) mainActivity().saveCurrentProject(null) else saveProject()

            R.id.nav_save_as -> saveProject()

            R.id.nav_trim_audio -> if (mainActivity().vm.soundTrack != null) {
                onPageSelected(R.id.destination_audio_trimmer)
            } else {
                val activity = mainActivity()
                val string = activity.getString(R.string.no_audio_to_trim)
                q.a_2.e(64, activity, Toast.makeText(activity, string, Toast.LENGTH_SHORT), 48, 0)
            }

            R.id.nav_zoom -> if (mainActivity().vm.soundTrack != null) {
                pauseIfPlaying()
                showRuler(2)
            } else {
                val activity = mainActivity()
                val string = activity.getString(R.string.add_music_first)
                q.a_2.e(64, activity, Toast.makeText(activity, string, Toast.LENGTH_SHORT), 48, 0)
            }
        }
        return true
    }

    /**
     * Builds the list as built-in names followed by the custom font files, sorted by
     * FileComparator(5). Both the typefaces and fonts directories are created when absent.
     */
    fun loadFonts() {
        val typefacesDir = File(mainActivity().filesDir, "typefaces")
        if (!typefacesDir.exists()) {
            typefacesDir.mkdir()
        }
        val typefaceFiles = typefacesDir.listFiles()
        val context: Context = mainActivity()
        val builtInFonts = MainActivity.builtInFonts
        val builtInItems = ArrayList<FontItem>(builtInFonts.size)
        for (name in builtInFonts) {
            builtInItems.add(FontItem(name, false))
        }
        val customItems = ArrayList<FontItem>()
        val fontsDir = File(context.filesDir, "fonts")
        if (!fontsDir.exists()) {
            fontsDir.mkdir()
        }
        val path = fontsDir.path
        val customFiles = File(path).listFiles()
        val files = ArrayList<File>()
        if (customFiles != null) {
            for (file in customFiles) {
                files.add(file)
            }
        }
        val sortedFiles = files.sortedWith(FileComparator(5))
        for (file in sortedFiles) {
            customItems.add(FontItem(file.name, true))
        }
        val allFonts = ArrayList<FontItem>()
        allFonts.addAll(builtInItems)
        allFonts.addAll(customItems)
        // If the typefaces directory holds exactly as many files as the list, the picker opens at
        // once; otherwise CopyFontsTask runs first. With 12 built-in and 3 custom fonts, 15 files
        // open the list directly and 14 start the task. A null listing also starts the task.
        if (typefaceFiles != null && typefaceFiles.size == allFonts.size) {
            showFontsList(allFonts)
        } else {
            lifecycleScope.launch(block = CopyFontsTask(this, allFonts, null))
        }
    }

    /**
     * Maps a request code to the permission that was requested and a rationale string: 30 and 60
     * video, 40 images, 50 and any unlisted code audio, 70 video or write storage, 90
     * notifications.
     */
    override fun onPermissionDenied(requestCode: Int) {
        // Below API 33, the media codes (30, 40, 50, 60 and unlisted) keep READ_EXTERNAL_STORAGE.
        var permission = "android.permission.READ_EXTERNAL_STORAGE"
        val rationale: Int
        when (requestCode) {
            30 -> {
                if (Build.VERSION.SDK_INT >= 33) permission = "android.permission.READ_MEDIA_VIDEO"
                rationale = R.string.video_permission_rationale
            }
            40 -> {
                if (Build.VERSION.SDK_INT >= 33) permission = "android.permission.READ_MEDIA_IMAGES"
                rationale = R.string.image_permission_rationale
            }
            50 -> {
                if (Build.VERSION.SDK_INT >= 33) permission = "android.permission.READ_MEDIA_AUDIO"
                rationale = R.string.audio_permission_rationale
            }
            60 -> {
                if (Build.VERSION.SDK_INT >= 33) permission = "android.permission.READ_MEDIA_VIDEO"
                rationale = R.string.video_permission_rationale
            }
            70 -> {
                permission = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_VIDEO"
                else "android.permission.WRITE_EXTERNAL_STORAGE"
                rationale = R.string.video_permission_rationale
            }
            90 -> {
                permission = "android.permission.POST_NOTIFICATIONS"
                rationale = R.string.notif_permission_rationale_progress
            }
            else -> {
                if (Build.VERSION.SDK_INT >= 33) permission = "android.permission.READ_MEDIA_AUDIO"
                rationale = R.string.audio_permission_rationale
            }
        }
        // The retry prompt appears only when the platform reports that a rationale should be
        // shown, which it does not after a permanent denial. PermissionRetryAction receives the
        // permission and the code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity(), permission)) {
            q1_2.P(mainActivity(), R.string.permission_denied, rationale, R.string.retry, R.string.cancel,
                PermissionRetryAction(this, permission, requestCode), null, null, 224)
        }
    }

    /** The name updateMainList calls showFontsList by. */
    fun showFontPicker(fonts: List<FontItem>) = showFontsList(fonts)

    /**
     * The list is as wide as the panels container and up to eight items tall, capped by the
     * container's height: 120 px items give 960 px, cut to 700 in a 700 px container. Any list
     * already shown goes through toggleFontsPanel(true) before the new one is inflated into the
     * root.
     */
    fun showFontsList(fonts: List<FontItem>) {
        val itemHeight = resources.getDimensionPixelSize(R.dimen.font_item_height)
        val width = binding!!.panelsContainer.width
        val height = Math.min((itemHeight * 8.0f).toInt(), binding!!.panelsContainer.height)
        toggleFontsPanel(true)
        val layoutInflater = mainActivity().layoutInflater
        layoutInflater.inflate(R.layout.fonts, binding!!.root)
        val fontsList = requireView().findViewById<RecyclerView>(R.id.rv_fonts)
        val params = fontsList.layoutParams as ConstraintLayout.LayoutParams
        params.width = width
        params.height = height
        params.endToEnd = R.id.panels_container
        params.bottomToBottom = R.id.panels_container
        fontsList.layoutParams = params
        val adapter = FontAdapter(this)
        adapter.setItems(fonts)
        val typefaceName = mainActivity().vm.textStyle.fontName
        // Selects the first font whose name equals the style's font name; with no match, the first
        // entry stays selected.
        var selectedPos = 0
        for ((index, font) in fonts.withIndex()) {
            if (font.name == typefaceName) {
                selectedPos = index
                break
            }
        }
        adapter.selectedPos = selectedPos
        adapter.previousPos = selectedPos
        fontsList.adapter = adapter
        fontsList.layoutManager = LinearLayoutManager(requireContext())
        fontsList.setHasFixedSize(true)
        adapter.clickListener = NavActionHandler(adapter, 4, this)
        adapter.longClickListener = MainFragmentAction(17, this)
        adapter.deleteListener = FontDeleteListener(this, adapter)
        findWaveformPanel()?.let { q1_2.y(it, null) }
        q1_2.X(fontsList)
        fontsList.bringToFront()
        val selected = adapter.selectedPos
        // Scrolls to the row above the selection: selection 5 scrolls to row 4, and selection 0
        // stays at 0.
        fontsList.scrollToPosition(if (selected > 0) selected - 1 else 0)
    }

    /**
     * Codes match those in onPermissionDenied: 10 opens the export dialog and the others navigate
     * to their screen. Unlisted codes do nothing.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            10 -> showExportDialog()
            30 -> BaseFragment.navigateTo(this, R.id.destination_my_videos)
            40 -> BaseFragment.navigateTo(this, R.id.destination_image_picker)
            50 -> BaseFragment.navigateTo(this, R.id.destination_choose_song)
            60 -> BaseFragment.navigateTo(this, R.id.destination_choose_video)
            70 -> BaseFragment.navigateTo(this, R.id.destination_rendering)
        }
    }

    /**
     * The images placeholder and the thumbnail strip always get opposite calls, and the music
     * placeholder is handled alone. The subtitles placeholder and the subtitles view also get
     * opposite calls, each made only when that view's visibility is not already the one the branch
     * looks for. Other ids do nothing after the lookup.
     */
    fun setPlaceholderVisible(placeholderId: Int, visible: Boolean) {
        val placeholder = requireView().findViewById<ImageView>(placeholderId)
        when (placeholderId) {
            R.id.images_placeholder -> {
                if (visible) {
                    q1_2.N(placeholder)
                    q1_2.x(getMainPanel().rvThumbnails)
                } else {
                    q1_2.x(placeholder)
                    q1_2.N(getMainPanel().rvThumbnails)
                }
            }
            R.id.music_placeholder -> {
                if (visible) {
                    q1_2.N(requireView().findViewById<View>(placeholderId))
                } else {
                    q1_2.x(requireView().findViewById<View>(placeholderId))
                }
            }
            R.id.subtitles_placeholder -> {
                if (visible) {
                    if (placeholder.visibility == View.GONE) {
                        q1_2.N(placeholder)
                    }
                    if (getMainPanel().subtitlesView.visibility == View.VISIBLE) {
                        q1_2.x(getMainPanel().subtitlesView)
                    }
                } else {
                    if (placeholder.visibility == View.VISIBLE) {
                        q1_2.x(placeholder)
                    }
                    if (getMainPanel().subtitlesView.visibility == View.GONE) {
                        q1_2.N(getMainPanel().subtitlesView)
                    }
                }
            }
        }
    }

    /**
     * Blocking also brings the blocker to the front, so views added earlier cannot sit above it.
     * Unblocking acts only while the blocker is VISIBLE.
     */
    fun setScreenBlocked(blocked: Boolean) {
        if (blocked) {
            q1_2.X(binding!!.screenBlocker)
            binding!!.screenBlocker.bringToFront()
        } else {
            if (binding!!.screenBlocker.visibility == View.VISIBLE) {
                q1_2.x(binding!!.screenBlocker)
            }
        }
    }

    /**
     * Shared images need a sound track first; without one, the add-music-first string goes to
     * q1_2.T. Audio and video types go to AudioIntentTask, and a null or other type is ignored.
     */
    override fun handleIntent(intent: Intent) {
        val type = intent.type
        if (type != null && type.startsWith("image/")) {
            if (mainActivity().vm.soundTrack != null) {
                lifecycleScope.launch(block = ImagesIntentTask(intent, this, null))
            } else {
                q1_2.T(mainActivity(), null, R.string.add_music_first, null, 5)
            }
        } else {
            val audioType = intent.type
            // A shared video is opened by the same task (IntentVideoHandler), as a video project.
            if (audioType != null && (audioType.startsWith("audio/") || audioType.startsWith("video/"))) {
                lifecycleScope.launch(block = AudioIntentTask(intent, this, null))
            }
        }
    }

    /**
     * optionsMenu must exist, or the !! throws. Showing makes only the four add actions visible
     * and leaves the others unchanged; hiding hides every item. Navigation is enabled or disabled
     * to match in both cases.
     */
    fun setMenuItemsVisible(visible: Boolean) {
        optionsMenu!!.run {
            if (visible) {
                for (it in children) {
                    when (it.itemId) {
                        R.id.action_add_video,
                        R.id.action_add_music,
                        R.id.action_add_subtitles,
                        R.id.action_add_images -> it.isVisible = true
                    }
                }
            } else for (it in children) { it.isVisible = false }
        }
        mainActivity().setNavigationEnabled(visible, true)
    }

    /**
     * Needs a thumbnail under playback (thumb!!), and isVideo is read from the first thumbnail.
     * NavActionHandler kind 5 receives the answer together with that thumbnail.
     */
    fun showVideoRatioDialog() {
        val thumb = getSelectedThumbnail()
        pauseIfPlaying()
        val dialog = ImageScaleTypeDialog()
        dialog.isVideo = mainActivity().vm.thumbnails[0].isVideo
        dialog.bgColor = mainActivity().vm.bgColor
        dialog.scaleType = thumb!!.scaleType
        dialog.preview = mainActivity().previewBitmap
        dialog.listener = NavActionHandler(this, 5, thumb)
        q1_2.R(mainActivity(), dialog, "VideoRatio")
    }

    /**
     * Records panelId as editMode and removes every panel except the main one, then adds the new
     * panel to the panels container and refreshes the player.
     */
    fun showPanel(panelId: Int, panel: ConstraintLayout) {

        editMode = panelId

        removePanels()
        q1_2.x(panel)
        q1_2.y(getMainPanel(), null)

        binding!!.panelsContainer.addView(panel)
        q1_2.X(panel)

        player.refresh(true)
    }

    /**
     * Any open ruler is removed immediately, and only then is rulerMode set. The order matters
     * because togglePanelRuler resets rulerMode to 0.
     */
    fun showRuler(rulerMode: Int) {

        togglePanelRuler(false)

        this.rulerMode = rulerMode

        mainActivity().layoutInflater.inflate(R.layout.global_ruler, binding!!.root)
        val rulerContainer = requireView().findViewById<ConstraintLayout>(R.id.ruler_container)
        val params = rulerContainer.layoutParams as ConstraintLayout.LayoutParams
        // The zoom ruler blocks the screen and sits over the bottom of the preview: with a 900 px
        // preview, 120 px controls and a 150 px quick menu, the top margin is 780 and the height
        // 270. Other rulers fill the panels container's height.
        if (rulerMode == 2) {
            setScreenBlocked(true)
            val playerControlsHeight = resources.getDimensionPixelSize(R.dimen.player_controls_height)
            params.run {
                topToTop = R.id.preview_cont
                bottomToBottom = R.id.preview_cont
                endToEnd = R.id.preview_cont
                height = resources.getDimensionPixelSize(R.dimen.quick_menu_height) + playerControlsHeight
                topMargin = binding!!.previewCont.height - playerControlsHeight
            }
        } else {
            params.run {
                topToTop = R.id.panels_container
                bottomToBottom = R.id.panels_container
                endToEnd = R.id.panels_container
                height = binding!!.panelsContainer.height
            }
        }
        rulerContainer.layoutParams = params

        val ruler = rulerContainer.findViewById<RulerDecimal>(R.id.ruler)
        ruler.setBgColor(-15987700)
        val colorPicker = rulerContainer.findViewById<ImageView>(R.id.color_picker)
        // Ranges per mode: outline width 0..18 with a solid-or-blur choice preselected from the
        // style, text scale 0.1..5 in steps of 0.1, and background size 0..10.
        when (rulerMode) {
            1 -> {
                ruler.setRange(0f, 18f, 1f)
                ruler.setCurrentValue(mainActivity().vm.textStyle.outlineWidth.toFloat())
                val group = rulerContainer.findViewById<RadioGroup>(R.id.radio_group)
                q1_2.N(group)
                val id = if (mainActivity().vm.textStyle.outlineBlur) R.id.radio_blur else R.id.radio_solid
                (group.findViewById<View>(id) as RadioButton).isChecked = true
                group.setOnCheckedChangeListener(OutlineTypeListener(this))
            }
            2 -> {
                if (mainActivity().isSoundTrackLoaded()) {
                    ruler.setRange(0f, 4f, 1f)
                    // Zoom has two scales. With a sound track loaded it is 0..4, shown reversed,
                    // so zoom level 1 reads 3. Without one it is the thumbnail width above the
                    // minimum, on a range of twice the gap: width 200 and minimum 80 give 0..240,
                    // and a current width of 150 reads 70.
                    ruler.setCurrentValue((4 - getMainPanel().soundTrackLayout.zoomLevel).toFloat())
                } else {
                    val thumbWidth = resources.getDimensionPixelSize(R.dimen.thumbs_width)
                    val minThumbWidth = resources.getDimensionPixelSize(R.dimen.min_thumbs_width)
                    ruler.setRange(0f, (thumbWidth * 2 - minThumbWidth * 2).toFloat(), 1f)
                    ruler.setCurrentValue((MainActivity.thumbWidth.toInt() - minThumbWidth).toFloat())
                }
                q1_2.x(colorPicker)
            }
            3 -> {
                ruler.setRange(0.1f, 5f, 0.1f)
                ruler.setCurrentValue(mainActivity().vm.textStyle.textScale.toFloat())
                q1_2.x(colorPicker)
            }
            4 -> {
                ruler.setRange(0f, 10f, 1f)
                ruler.setCurrentValue(mainActivity().vm.textStyle.backgroundSize.toFloat())
            }
        }
        // The value and colour listeners both receive the mode, so each listener class serves
        // every ruler mode.
        ruler.setOnVisibleValueChanged(RulerValueListener(rulerMode, this))

        colorPicker.setOnClickListener(RulerColorClickListener(rulerMode, this))

        findWaveformPanel()?.let { q1_2.y(it, null) }

        q1_2.X(rulerContainer)
        rulerContainer.bringToFront()

    }

    /** Index of the picture under the playback time (PlaybackController2, IntentLoadTask). */
    fun findCurrentThumbnailIndex() = mainActivity().vm.indexAtTime(PlaybackController2.currentTime)

    /**
     * Starts a glide by recording how far the playhead is from the strip's centre: a playhead at
     * 1500, a scroll of 800 and a width of 1080 (centre 540) give 160.
     */
    fun saveScrollState() {
        val pos = getPlaybackTime().toInt()
        val viewportCenter = getMainPanel().rvThumbnails.width / 2
        scrollStartOffset = pos - ((-getMainPanel().rvThumbnails.scrollLeft).toInt() + viewportCenter)

        // A playhead inside the first half-screen of content (pos < centre) switches to easing
        // back from the current scroll instead.
        if (pos < viewportCenter) {
            scrollFromStart = true
            scrollStartOffset = (-getMainPanel().rvThumbnails.scrollLeft).toInt()
        } else {
            scrollFromStart = false
        }

        scrollStartTime = System.currentTimeMillis()
        autoScrolling = true
        // The start time and the autoScrolling flag begin the 0.8 s glide, and -1 forces the first
        // computed scroll to be applied.
        lastScrollOffset = -1
    }

    /**
     * Out-of-range positions are ignored. A thumbnail whose path is "/" gets a please-wait Toast
     * passed to q.a_2.e instead of the menu.
     */
    fun openThumbnailMenu(position: Int) {
        if (position >= mainActivity().vm.thumbnails.size) return
        selectedThumbnail = mainActivity().vm.getThumbnail(position)
        val lastThumbnail = selectedThumbnail!!.path == "/"
        if (!lastThumbnail) {
            pauseIfPlaying()
            // A thumbnail ends where the next one starts, or at its start plus its duration when
            // it is the last. When playback lies outside that span, the player seeks to its
            // middle: start 10 with duration 4 seeks to 12.
            val nextThumbStartTime = if (position < (mainActivity().vm.thumbnails.size - 1))
                mainActivity().vm.getThumbnail(position + 1).start
            else
                selectedThumbnail!!.start + selectedThumbnail!!.duration
            val currPlaybackTime = PlaybackController2.currentTime
            if (currPlaybackTime < selectedThumbnail!!.start || PlaybackController2.currentTime > nextThumbStartTime) {
                val thumbnail = selectedThumbnail
                if (thumbnail != null) {
                    player.seekTo(thumbnail.duration / 2f + thumbnail.start, true, true)
                }
            }

            val existing = mainActivity().supportFragmentManager.findFragmentByTag("ThumbnailMenu")
            // The menu opens only when no fragment tagged ThumbnailMenu is attached, so a second
            // tap does not open another one. Deletion is offered only when there is more than one
            // thumbnail.
            if ((existing as? DialogFragment) == null) {
                val dialog = ThumbnailMenuDialog()
                dialog.thumbnail = selectedThumbnail
                dialog.canDelete = mainActivity().vm.thumbnails.size > 1
                dialog.listener = ThumbnailMenuListener(this, 1)
                dialog.show(mainActivity().supportFragmentManager, "ThumbnailMenu")
            }
        } else {
            val activity = mainActivity()
            val string = activity.getString(R.string.please_wait)
            q.a_2.e(64, activity, Toast.makeText(activity, string, Toast.LENGTH_SHORT), 48, 0)
        }
    }

    /**
     * With no thumbnails, the preview is cleared and the menus are updated. Otherwise starts and
     * widths are recomputed, subtitles are repositioned and playback re-seeks to the same time; a
     * sound track is required in that branch.
     */
    fun refreshAfterReorder() {
        if (mainActivity().vm.thumbnails.isEmpty()) {
            mainActivity().clearPreview()
            mainActivity().previewBitmap = null
            player.refresh(false)
            updateMenuVisibility()
        } else {
            mainActivity().vm.updateThumbnailsStart()
            mainActivity().vm.updateThumbnailsWidth()
            val vm = mainActivity().vm
            val soundTrack = mainActivity().vm.soundTrack!!
            val totalSeconds = vm.pxToSeconds(soundTrack.totalWidth.toFloat())
            val last = mainActivity().vm.thumbnails[mainActivity().vm.thumbnails.size - 1]
            // The last thumbnail is stretched to end at the track's end: a 60 s track with the
            // last start at 48 gives a duration of 12.
            last.duration = totalSeconds - last.start
            mainActivity().vm.updateSubtitlesPositions()
            updateDurationLabel(true)
            syncPlayerToWaveform()
            val controller = player
            val time = PlaybackController2.currentTime
            PlaybackController2.lineIndex =
                if (MainViewModel.isVideoProject) controller.fragment.getPlaybackPosition() else -1
            controller.seekTo(time, true, true)
        }
    }

    /**
     * Hides every item, then shows items by state. In edit mode 2 OK is shown, plus cancel while a
     * tool is open. With a sound track, the add actions that fit the project type are shown
     * (subtitles only for video). With nothing loaded, music and video are shown and images and
     * subtitles are shown disabled. Does nothing before the menu is created.
     */
    fun updateMenuVisibility() {
        val menu = optionsMenu
        if (menu != null) {
            val size = menu.size()
            for (i in 0 until size) {
                menu.getItem(i).isVisible = false
            }
            if (editMode == 2) {
                if (!isFontsPanelVisible() && !isRulerPanelVisible()) {
                    menu.findItem(R.id.action_ok).isVisible = true
                } else {
                    menu.findItem(R.id.action_ok).isVisible = true
                    menu.findItem(R.id.action_cancel).isVisible = true
                }
            } else if (mainActivity().vm.soundTrack != null) {
                if (MainViewModel.isVideoProject) {
                    MainActivity.showMenuItem(R.id.action_add_subtitles, menu)
                } else {
                    MainActivity.showMenuItem(R.id.action_add_music, menu)
                    MainActivity.showMenuItem(R.id.action_add_images, menu)
                    MainActivity.showMenuItem(R.id.action_add_subtitles, menu)
                }
            } else {
                MainActivity.showMenuItem(R.id.action_add_music, menu)
                MainActivity.showMenuItem(R.id.action_add_video, menu)
                MainActivity.showDisabledMenuItem(R.id.action_add_images, menu)
                MainActivity.showDisabledMenuItem(R.id.action_add_subtitles, menu)
            }
            updateTitle()
        }
    }

    /**
     * Sets the strip's scroll for a playhead at currPosition pixels.
     */
    fun autoScrollThumbnails(currPosition: Int) {
        val halfthumbs = getMainPanel().rvThumbnails.width / 2
        var scrollThumbs = 0
        var delta: Int

        if (autoScrolling) {
            // During a glide, t runs from 0 to 1 over 0.8 s, and 1-(3-2t)t² eases from 1 to 0 (it
            // is 0.5 at t = 0.5), shrinking scrollStartOffset. When t reaches 1 the glide ends,
            // and the strip's auto-scroll flag then follows whether the player is playing.
            var t = (System.currentTimeMillis() - scrollStartTime) / 1000f / 0.8f
            if (t >= 1f) {
                autoScrolling = false
                getMainPanel().rvThumbnails.setAutoScrolling(player.isPlaying)
                t = 1f
            }
            if (t < 0f) t = 0f

            // smoothstep easing
            delta = ((1f - (3 - 2 * t) * (t * t)) * scrollStartOffset).toInt()
        } else {
            delta = 0
        }

        // When easing from the start, the eased value itself is the scroll, falling from the
        // recorded scroll to 0. After that glide, a playhead past half the width starts a new
        // centring glide.
        if (scrollFromStart) {
            if (!autoScrolling) {
                scrollFromStart = false
                if (currPosition > halfthumbs) saveScrollState()
            }
        } else {
            // The target centres the playhead, minus what remains of the ease: playhead 1500, half
            // width 540 and offset 160 give 800 at t = 0, which is the scroll the glide began
            // from, and 960 at t = 1, so there is no jump.
            delta = currPosition - halfthumbs - delta
        }

        // The result is held to 0..(track width − strip width), and a negative result leaves 0.
        var maxScroll = (mainActivity().vm.secondsToPx(player.duration) - getMainPanel().rvThumbnails.width).toInt()
        if (maxScroll < 0) maxScroll = 0
        if (delta > maxScroll) {
            scrollThumbs = maxScroll
        } else if (delta >= 0) {
            scrollThumbs = delta
        }

        // The scroll is applied only when it differs from the last value applied.
        if (scrollThumbs != -1 && scrollThumbs != lastScrollOffset) {
            lastScrollOffset = scrollThumbs
            scrollThumbnails(scrollThumbs, true)
        }
    }

    /**
     * Needs a sound track; without one nothing happens.
     */
    fun syncPositionToPlayer() {
        if (mainActivity().vm.soundTrack != null) {
            // Derives the cursor from the player's time: 30 s of 120 s with a maxScrollWidth of
            // 4000 gives 1000 px. The value is written to the view model, the sound track and the
            // subtitles view, and it also scrolls the strip.
            val pos = (PlaybackController2.currentTime / player.duration * maxScrollWidth).toInt()
            mainActivity().vm.cursorPosInt = pos
            mainActivity().vm.cursorPos = pos.toFloat()
            autoScrollThumbnails(mainActivity().vm.cursorPos.toInt())
            mainActivity().vm.soundTrack!!.cursor = pos
            val subtitlesView = getMainPanel().subtitlesView
            subtitlesView.cursor = pos
            subtitlesView.invalidate()
        }
    }

    /**
     * The drawer's file and options groups are turned on only with a sound track.
     */
    fun updateNavigationMenu() {
        if (mainActivity().vm.soundTrack == null) {
            mainActivity().setNavGroupVisible(R.id.nav_files_ops, false)
            mainActivity().setNavGroupVisible(R.id.nav_options, false)
        } else {
            mainActivity().setNavGroupVisible(R.id.nav_files_ops, true)
            mainActivity().setNavGroupVisible(R.id.nav_options, true)
            val activity = mainActivity()
            // Reverse order is disabled for video projects, matching setupThumbnails, which only
            // allows drag reordering outside video projects.
            val reverseEnabled = !MainViewModel.isVideoProject
            (activity.binding.f as NavigationView).menu.findItem(R.id.nav_reverse_order).isEnabled = reverseEnabled
        }
    }

    /**
     * Writes the outline width and outlineBlur into the shared style, then refreshes the player.
     */
    fun setSubtitleStyle(size: Int, bold: Boolean) {
        mainActivity().vm.textStyle.apply {
            outlineWidth = size
            outlineBlur = bold
        }
        player.refresh(true)
    }

    /**
     * Each of the three buttons gets one of two drawables, chosen by a flag of the shared text
     * style.
     */
    fun updateStyleButtons(buttons: EditTextPanel) {
        buttons.editBold.setImageResource(if (mainActivity().vm.textStyle.underline) R.drawable.ic_cancel_bold_24dp else R.drawable.ic_bold_24dp)
        buttons.editItalic.setImageResource(if (mainActivity().vm.textStyle.italic) R.drawable.ic_cancel_italic_24dp else R.drawable.ic_italic_24dp)
        buttons.editCapitalLetters.setImageResource(if (mainActivity().vm.textStyle.bold) R.drawable.ic_cancel_capitals_24dp else R.drawable.ic_capitals_24dp)
    }

    /**
     * Resets the whole project: pauses playback, sets the project id to -1, clears the view model,
     * refreshes views and menus, releases audio if it is loaded, returns the player to 0 and
     * clears bitmaps, the export name and the project.
     */
    fun resetProject() {

        pauseIfPlaying()

        mainActivity().setProjectId(-1)

        mainActivity().vm.clear()
        getMainPanel().subtitlesView.cursor = -1
        getMainPanel().subtitlesView.invalidate()
        updateQuickMenuState()
        updateSubtitlesView()
        thumbnailsAdapter.refresh(false)

        updateMenuVisibility()

        if (mainActivity().isSoundTrackLoaded()) {
            releaseAudioResources()
        }

        player.seekTo(0f, true, false)

        // A cursor of -1 is what onViewCreated later reads as an unknown position.
        setPlaybackPosition(-1f)

        if (mainActivity().previewBitmap != null) {
            mainActivity().previewBitmap = null
        }
        if (mainActivity().lastFrame != null) {
            mainActivity().lastFrame = null
        }
        mainActivity().exportName = ""
        mainActivity().vm.project = null
        updateMenuVisibility()
        updateNavigationMenu()
        q1_2.x(binding!!.previewCont)
        setPlaceholderVisible(R.id.images_placeholder, true)
        setPlaceholderVisible(R.id.subtitles_placeholder, true)
        setPlaceholderVisible(R.id.music_placeholder, true)
        mainActivity().resetState()

        // reset trim vars
        mainActivity().segmentStartUs = 0L
        // A segment end of Long.MAX_VALUE means no end limit for the next comparison in
        // seekToCurrent. The video-project flag is cleared last.
        mainActivity().segmentEndUs = java.lang.Long.MAX_VALUE
        mainActivity().segmentLengthUs = 0L
        VideoDecoder.frameTimes = LongArray(0)
        MainViewModel.isVideoProject = false
    }

    /**
     * Scrolls the strip to the player's time scaled by maxScrollWidth.
     */
    fun syncPlayerToWaveform() {
        val controller = player
        updateVideoScroll(PlaybackController2.currentTime / controller.duration * controller.fragment.maxScrollWidth)
        if (mainActivity().isSoundTrackLoaded()) {
            // With a sound track loaded, the waveform and subtitle cursors move to the cursor
            // rounded up (412.3 becomes 413), and the track's offset is copied to the subtitles
            // view.
            val roundedPos = Math.ceil(getPlaybackTime().toDouble()).toInt()
            getMainPanel().soundTrackLayout.setCursor(roundedPos)
            val subsView = getMainPanel().subtitlesView
            val offset = mainActivity().vm.soundTrack!!.offset
            subsView.cursor = roundedPos
            subsView.offset = offset
            subsView.invalidate()
        }
    }

    /**
     * The action, wrapped by e.x0_2, is posted to the player screen, so it runs later on the UI
     * thread rather than inside this call.
     */
    fun postOnPlayerDraw(action: Function1<*, *>) {
        player.getScreen().post(e.x0_2(this, 20, action))
    }

    /**
     * Works only with a sound track; MainFragmentFunction kind 4 receives the dialog's result.
     * Without one, a nothing-to-save Toast is passed to q.a_2.e.
     */
    fun saveProject() {
        if (mainActivity().vm.soundTrack != null) {
            mainActivity().showSaveDialog(MainFragmentFunction(4, this))
        } else {
            val activity = mainActivity()
            val string = activity.getString(R.string.nothing_to_save)
            q.a_2.e(64, activity, Toast.makeText(activity, string, Toast.LENGTH_SHORT), 48, 0)
        }
    }

    /**
     * While pendingTask is set, only the stop request is recorded. Otherwise the waveform layout
     * goes through q1_2.x, and the native samples provider is released even when there is no
     * track.
     */
    fun releaseAudioResources() {
        if (pendingTask) {
            pendingStop = true
            MainActivity.projectModified = false
            JNI.stopIt(true)
        } else {
            q1_2.x(getMainPanel().soundTrackLayout)

            // Releases the track, then drops both it and the video file from the view model.
            if (mainActivity().vm.soundTrack != null) {
                mainActivity().vm.soundTrack!!.release()
                mainActivity().vm.soundTrack = null
                mainActivity().vm.videoFile = null
            }
            JNI.releaseSamplesProvider()
        }
    }

    /**
     * Leaves edit mode: the editor state flag goes off, the mode becomes 0, every panel except the
     * main one is removed, navigation is re-enabled and the player is refreshed.
     */
    fun resetEditor() {
        EditorState.active = false
        editMode = 0
        removePanels()
        q1_2.X(getMainPanel())
        mainActivity().setNavigationEnabled(true, true)
        player.refresh(true)
    }

    /**
     * PauseTask runs only after a pause made by this call, once the lifecycle is at least STARTED.
     */
    fun pauseIfPlaying() {
        if (player.isPlaying) {
            player.pause()
            lifecycleScope.launchWhenStarted(PauseTask(this, null))
        }
    }

    /**
     * Skipped when the new position equals the whole-pixel cursor.
     */
    fun updateVideoScroll(newPosition: Float) {
        if (newPosition != mainActivity().vm.cursorPosInt.toFloat()) {
            // The shared runnable receives the position, and runOnUiThread runs it at once when
            // called on the UI thread and posts it otherwise.
            playerCallbacks.position = newPosition.toInt()
            mainActivity().runOnUiThread(playerCallbacks)
        }
    }

    /**
     * Each quick-menu id and its big-panel twin share one branch.
     */
    fun handleQuickMenuAction(id: Int) {
        when (id) {
            R.id.qm_start_sub, R.id.sub_menu_start -> {
                startSubtitleSegment()
            }
            R.id.qm_end_sub, R.id.sub_menu_end -> {
                endSubtitleSegment()
            }
            R.id.qm_undo, R.id.sub_undo -> {
                // Undo, rewind and edit first stop the player, then continue in MainFragmentAction
                // kinds 6, 7 and 8.
                player.stop(false, MainFragmentAction(6, this))
                updateSubtitleButtons()
            }
            R.id.qm_play -> {
                // panelOpen is set before the panel exists, so findBigButtonsPanel can find it
                // when updateSubtitleButtons runs. The panel's four buttons share
                // MainFragmentClickListener kind 3, and showPanel sets editMode to 1 before play
                // toggles.
                panelOpen = true
                val panel = BigButtonsPanel(mainActivity()).apply {
                    this.id = R.id.panel_big_buttons
                    val listener = MainFragmentClickListener(3, this@MainFragment)
                    subRewind.setOnClickListener(listener)
                    subMenuStart.setOnClickListener(listener)
                    subUndo.setOnClickListener(listener)
                    subMenuEnd.setOnClickListener(listener)
                }
                showPanel(1, panel)
                updateSubtitlesView()
                player.togglePlay()
                player.getBinding().playerCurrTime.invalidate()
            }
            R.id.qm_rewind, R.id.sub_rewind -> {
                player.stop(false, MainFragmentAction(7, this))
            }
            R.id.qm_edit -> {
                player.stop(false, MainFragmentAction(8, this))
            }
        }
        // Button states are refreshed after every id.
        updateSubtitleButtons()
    }

    /**
     * The project is marked modified after every call, including when nothing changed.
     */
    fun startSubtitleSegment() {
        // Nothing is added once every subtitle line has been used. With no open subtitle, a new
        // one starts at the current time; with one open, it is closed now and the next line
        // starts.
        if (mainActivity().vm.currSubIndex < mainActivity().vm.subStrings.size) {
            if (mainActivity().vm.currSubtitle == null) {
                val newSub = SubtitleData(mainActivity().vm.subStrings)
                mainActivity().vm.subtitles.add(newSub)
                mainActivity().vm.currSubtitle = newSub
                val time = PlaybackController2.currentTime
                val subtitle = mainActivity().vm.currSubtitle!!
                val lines = mainActivity().vm.subStrings
                val index = mainActivity().vm.currSubIndex
                subtitle.lines = lines
                subtitle.start = time
                // Float.MAX_VALUE leaves the end open until endSubtitleSegment or the next start
                // sets it.
                subtitle.end = Float.MAX_VALUE
                subtitle.lineIndex = index
                scaleRectToView(mainActivity().vm.currSubtitle!!)
                // Text is measured at textSize times textScale: 40 at 1.5 gives 60.
                val textSize = (mainActivity().vm.textStyle.textSize * mainActivity().vm.textStyle.textScale).toInt()
                Utils.measureSubtitle(newSub, mainActivity().vm.textStyle, textSize)
                updateSubtitlesView()
                val now = System.currentTimeMillis()
                // The view model is saved at most once per saveIntervalMs. The first start always
                // saves; a start 5 s later does not, and one 20 s later does.
                if (now - lastSubtitleTime > saveIntervalMs) {
                    lastSubtitleTime = now
                    mainActivity().vm.save()
                }
            } else {
                // Closes the open subtitle at the current time and advances the line index. When
                // the last line has been used and the panel is open, the panel's start and end
                // buttons go through q1_2.h.
                mainActivity().vm.currSubtitle!!.end = PlaybackController2.currentTime
                scaleRectToView(mainActivity().vm.currSubtitle!!)
                mainActivity().vm.currSubIndex++

                if (mainActivity().vm.currSubIndex >= mainActivity().vm.subStrings.size && panelOpen) {
                    findBigButtonsPanel()?.let { q1_2.h(it.subMenuStart); q1_2.h(it.subMenuEnd) }
                }
                mainActivity().vm.currSubtitle = null
                // currSubtitle is already null, so the re-entered call takes the opening branch
                // and the recursion stops after one level. If no lines remain, it adds nothing.
                handleQuickMenuAction(R.id.sub_menu_start)
            }
        }
        MainActivity.projectModified = true
    }

    /**
     * Closes the open subtitle at the current time without opening another. With none open, only
     * the modified flag changes. The last-line check reaches the panel's buttons only while
     * findBigButtonsPanel returns the panel.
     */
    fun endSubtitleSegment() {
        if (mainActivity().vm.currSubtitle != null) {
            mainActivity().vm.currSubtitle!!.end = PlaybackController2.currentTime
            scaleRectToView(mainActivity().vm.currSubtitle!!)
            updateSubtitlesView()
            mainActivity().vm.currSubIndex++
            if (mainActivity().vm.currSubIndex >= mainActivity().vm.subStrings.size) {
                findBigButtonsPanel()?.let {
                    q1_2.h(it.subMenuStart); q1_2.h(it.subMenuEnd)
                }
            }
            mainActivity().vm.currSubtitle = null
        }
        MainActivity.projectModified = true
    }

    /**
     * Removes every child of the panels container except the main panel.
     */
    fun removePanels() {
        for (v in binding!!.panelsContainer.children) {
            if (v.id != R.id.main_panel) {
                binding!!.panelsContainer.removeView(v)
            }
        }
    }

    /**
     * The strip is laid out from item 0 shifted left by the given number of pixels.
     */
    fun scrollThumbnails(thumbnails: Int, adaptScroll: Boolean) {
        val lm = getMainPanel().rvThumbnails.layoutManager as LinearLayoutManager?
        lm?.scrollToPositionWithOffset(0, -thumbnails)
        val rvThumbnails = getMainPanel().rvThumbnails
        val scroll = -thumbnails
        // The negative value is stored as the strip's scrollOffset, matching the negative
        // scrollLeft convention.
        rvThumbnails.scrollOffset = scroll
        // With adaptScroll, the listener receives the positive value; it must be a
        // MainFragmentListeners, or the cast throws.
        if (adaptScroll) {
            val listener = rvThumbnails.scrollListener
            if (listener != null) {
                (listener as MainFragmentListeners).onScroll(-scroll)
            }
        }
    }

    /**
     * Handles three cases: a loaded track, a video file without a track, and images alone. The
     * waveform layout's markers are fixed and its auto scroll is disabled in every case.
     */
    fun updateSoundTrack() {
        val hasMusic = mainActivity().isSoundTrackLoaded()
        getMainPanel().soundTrackLayout.setFixMarkers(true)
        getMainPanel().soundTrackLayout.setAutoScrollEnabled(false)
        // A loaded track is attached to the waveform along with its listeners. For video, the
        // preview is sized from the decoder; when there is no decoder yet, MainFragmentFunction
        // kind 5 is posted to the player screen instead.
        if (hasMusic) {
            q1_2.N(getMainPanel().soundTrackLayout)
            setSoundTrackListeners()
            getMainPanel().soundTrackLayout.setSoundTrack(mainActivity().vm.soundTrack)
            if (MainViewModel.isVideoProject) {
                if (mainActivity().videoDecoder == null) {
                    postOnPlayerDraw(MainFragmentFunction(5, this))
                } else {
                    val controller = player
                    val width = mainActivity().videoDecoder!!.width
                    val height = mainActivity().videoDecoder!!.height
                    controller.getBinding().previewCont.post(PreviewResizer(controller, width, height))
                    // Called with false, seekToCurrent only sets the listener and the line index.
                    seekToCurrent(false)
                }
            }
        } else if (mainActivity().vm.videoFile != null) {
            q1_2.N(getMainPanel().soundTrackLayout)
            setSoundTrackListeners()
            if (mainActivity().vm.hasAudio()) {
                // A video file that has audio gets an empty SoundTrack of the frame width, and
                // pendingTask is set.
                pendingTask = true
                mainActivity().vm.soundTrack = SoundTrack(mainActivity().vm.frameWidth)
                getMainPanel().soundTrackLayout.setSoundTrack(mainActivity().vm.soundTrack)
                setPlaceholderVisible(R.id.music_placeholder, false)
            }
        } else if (mainActivity().vm.thumbnails.isNotEmpty()) {
            // With images alone, the player seeks to the clamped cursor time.
            player.seekTo(getPlaybackFraction(), true, true)
        }
    }

    /**
     * The playback and master-track listeners are separate MainFragmentListeners objects.
     */
    fun setSoundTrackListeners() {
        val playbackEventsListener = PlayingEventsListener(this, 0)
        val commonEventsListener = SoundTrackEventsListener(this)
        val playbackListener = MainFragmentListeners(this)
        val masterTrackListener = MainFragmentListeners(this)
        getMainPanel().soundTrackLayout.setPlayingEventsListener(playbackEventsListener)
        getMainPanel().soundTrackLayout.setCommonEventsListener(commonEventsListener)
        getMainPanel().soundTrackLayout.setPlaybackListener(playbackListener)
        getMainPanel().soundTrackLayout.setMasterTrackListener(masterTrackListener)
    }

    /**
     * Handles a request to leave for another screen.
     */
    override fun onPageSelected(newDestinationId: Int) {
        // While pendingTask is set, the destination is stored and JNI.stopIt(true) is called
        // instead of navigating.
        if (pendingTask) {
            pendingDestination = newDestinationId
            MainActivity.projectModified = false
            JNI.stopIt(true)
            return
        }

        // Opening help also shows the add-images and add-subtitles items.
        if (newDestinationId == R.id.destination_help) {
            val menu = optionsMenu
            if (menu != null) {
                MainActivity.showMenuItem(R.id.action_add_images, menu)
                MainActivity.showMenuItem(R.id.action_add_subtitles, menu)
            }
        }

        // Resuming playback is switched off, and navigation waits until the player has stopped,
        // through MainFragmentIndexedAction kind 0.
        MainViewModel.resumePlayback = false
        player.stop(false, MainFragmentIndexedAction(this, newDestinationId, 0))
    }

    /**
     * Wires the thumbnail strip, the subtitles view and the quick menu.
     */
    fun setupThumbnails() {
        if (mainActivity().vm.soundTrack != null)
            // With a sound track, the strip's scrollLeft is restored from the track's offset,
            // negated as elsewhere.
            getMainPanel().rvThumbnails.setScrollLeft(-mainActivity().vm.soundTrack!!.offset.toFloat())
        val rvThumbnails = getMainPanel().rvThumbnails
        rvThumbnails.mainActivity = mainActivity()
        rvThumbnails.paint = Paint()
        rvThumbnails.containerHeight = rvThumbnails.resources.getDimensionPixelSize(R.dimen.thumbs_container_height)
        getMainPanel().rvThumbnails.layoutManager = LinearLayoutManager(mainActivity(), LinearLayoutManager.HORIZONTAL, false)
        getMainPanel().rvThumbnails.setMyRecyclerViewListener(MainFragmentListeners(this))
        getMainPanel().rvThumbnails.setHasFixedSize(true)
        val adapter = ThumbnailsAdapter(this, getMainPanel().rvThumbnails)
        thumbnailsAdapter = adapter
        adapter.clickListener = MainFragmentFunction(7, this)
        adapter.longClickListener = MainFragmentFunction(8, this)
        adapter.changeListener = MainFragmentAction(12, this)
        getMainPanel().rvThumbnails.adapter = thumbnailsAdapter
        if (!MainViewModel.isVideoProject) {
            // thumbnails can be dragged to change their order
            ItemTouchHelper(ItemTouchCallback(thumbnailsAdapter)).attachToRecyclerView(getMainPanel().rvThumbnails)
        }
        getMainPanel().subtitlesView.setListener(MainFragmentListeners(this))
        updateSubtitlesView()
        // All six quick-menu buttons share MainFragmentClickListener kind 1, and the screen
        // blocker gets kind 0.
        val listener = MainFragmentClickListener(1, this)
        getMainPanel().qmStartSub.setOnClickListener(listener)
        getMainPanel().qmUndo.setOnClickListener(listener)
        getMainPanel().qmEndSub.setOnClickListener(listener)
        getMainPanel().qmPlay.setOnClickListener(listener)
        getMainPanel().qmEdit.setOnClickListener(listener)
        getMainPanel().qmRewind.setOnClickListener(listener)
        updateQuickMenuState()
        updateSubtitleButtons()
        binding!!.screenBlocker.setOnClickListener(MainFragmentClickListener(0, this))
    }

    /**
     * colorType 0 edits the text colour, 1 the highlight, 2 the outline (with the dialog in
     * outline mode), and any other value the background. ColorPickedListener receives the type
     * back.
     */
    fun showColorPicker(colorType: Int) {
        val colorPicker = ColorPickerDialog()
        val color = when (colorType) {
            0 -> mainActivity().vm.textStyle.textColor
            1 -> mainActivity().vm.textStyle.highlightColor
            2 -> {
                colorPicker.outlineMode = true
                mainActivity().vm.textStyle.outlineColor
            }
            else -> mainActivity().vm.bgColor
        }
        colorPicker.isCancelable = true
        colorPicker.color = color
        @Suppress("UNCHECKED_CAST")
        colorPicker.recentColors = mainActivity().colorHistory.getColors() as ArrayList<Int>
        colorPicker.listener = ColorPickedListener(this, colorType, 0)
        colorPicker.show(mainActivity().supportFragmentManager, "ColorPicker")
    }

    /**
     * Stores the track's duration on the player, writes the total-time label and sets
     * maxScrollWidth to that duration in pixels. A sound track is required, or the !! throws.
     */
    fun updateDurationLabel(matchImagesDuration: Boolean) {
        setPlaceholderVisible(R.id.images_placeholder, false)
        val controller = player
        val duration = mainActivity().vm.soundTrack!!.getDuration()
        controller.duration = duration
        // Splits the duration into minutes and seconds: 125.6 s rounds to 126, giving 2 minutes
        // and 6 seconds, shown as "2:06". Locale.ENGLISH keeps the digits ASCII.
        val minutes = duration.roundToInt() / 60
        val seconds = duration.roundToInt() % 60
        val playerBinding = controller.getBinding()
        playerBinding.playerTotalTime.text = String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds)
        player.refreshDurationViews()
        // maxScrollWidth is what syncPositionToPlayer and syncPlayerToWaveform scale the player's
        // time against. matchImagesDuration only marks the project modified.
        maxScrollWidth = mainActivity().vm.secondsToPx(player.duration)
        if (matchImagesDuration) {
            MainActivity.projectModified = true
        }
    }

    /**
     * With no tool open, leaves the editor and resyncs the cursor, as the cancel action does.
     */
    fun cancelOrApplyEdit() {
        if (!isRulerPanelVisible() && !isFontsPanelVisible()) {
            resetEditor()
            syncPositionToPlayer()
        } else {
            dismissOpenPanel()
            findWaveformPanel()?.let { q1_2.X(it) }
            // Unlike the cancel action, closing a tool here keeps the edited style and copies it
            // into the editListener snapshot.
            editListener?.copyFrom(mainActivity().vm.textStyle)
        }
        updateMenuVisibility()
    }

}
