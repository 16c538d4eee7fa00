/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance holds a target
 * object and an integer kind, and onClick casts the target to the type that kind expects and calls
 * into it. Dialog kinds mostly dismiss first and then pass the chosen value to the dialog's
 * callback. Adapter kinds turn the clicked view into a list position before calling the adapter's
 * callbacks. Fragment kinds launch pickers, rebuild the lyric lines or drive the render screen,
 * and any kind without its own branch goes to the PlaybackController2 handler.
 */
package ui.click

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.fragments.AddSubtitleFragment
import com.pellania.fragments.ChooseSongFragment
import com.pellania.fragments.ChooseVideoFragment
import com.pellania.fragments.HelpFragment
import com.pellania.fragments.ImagePickerFragment
import com.pellania.fragments.MyCoinsFragment
import com.pellania.fragments.VideoRendererFragment
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import adapters.ChooseVideoAdapter
import adapters.MyProjectsAdapter
import adapters.MyVideosAdapter
import adapters.ThumbnailsAdapter
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern
import app.dialog.AccountDialog
import app.dialog.BackupRestoreDialog
import app.dialog.ConfirmDialog
import app.dialog.FilterSongsDialog
import app.dialog.ImageScaleTypeDialog
import app.dialog.PlayerDialog
import app.dialog.RenameDialog
import app.dialog.SubtitleMenuDialog
import app.dialog.ThumbnailMenuDialog
import app.dialog.TrimHelpDialog
import helpers.ToastHelper
import app.media.PlaybackController
import app.media.PlaybackController2
import app.tasks.VideoRendererAction
import app.melrarel.util.VideoFileHelper
import utils.MediaUtils

/**
 * Click listener that forwards a click to one of several handlers, chosen by [kind].
 */
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    /**
     * The kind chosen at construction fixes the type target must have; a mismatched pair throws
     * ClassCastException only when the view is clicked, not when the listener is built.
     */
    override fun onClick(view: View) {
        when (kind) {

    // Every button closes the dialog, but only the ok button reports the checked radio button id,
    // which RadioGroup gives as -1 when nothing is checked.
    K_FILTER -> {
        val dialog = target as FilterSongsDialog
        dialog.dismiss()
        val id = view.id
        if (id == R.id.ok) {
            val radioButton = dialog.binding!!.radioButtons.checkedRadioButtonId
            dialog.listener?.invoke(radioButton)
        }
    }

    K_CLICK_BUT_PLAY_VIDEO -> {
        val videoView = target as ChooseVideoAdapter
        val id1 = view.id
        val differ = videoView.differ
        if (id1 == R.id.row_play_video) {
            val pos = videoView.getPositionOf(view)
            // The position is checked against the list's current size, so with three rows only 0,
            // 1 and 2 reach onItemClick, and a value such as -1 or 3 is dropped.
            if (pos in 0..<differ.currentList.size) {
                videoView.onItemClick?.invoke(pos)
            }
        } else if (id1 == R.id.video_show_more) {
            // The more button sits inside the row, so its parent is the view the adapter can look
            // up.
            val row = view.parent as View
            val pos1 = videoView.getPositionOf(row)
            if (pos1 in 0..<differ.currentList.size) {
                // Nothing is done for this row
            }
        }
    }

    K_CLICK_PROJ -> {
        val proj = target as MyProjectsAdapter
        val clickedProjId = view.id
        if (clickedProjId == R.id.root) {
            // In selection mode a tap on the row toggles its selection instead of opening the
            // item.
            if (proj.selectionMode) {
                proj.toggleSelection(view)
            } else {
                proj.getPositionOf(view)?.let { pos ->
                    proj.onItemClick?.invoke(pos)
                }
            }
        } else if (clickedProjId == R.id.show_more) {
            // The more button is two levels below the card, so its grandparent is used for the
            // lookup; the button itself is still passed to onDelete.
            val card = view.parent.parent as View
            val pos = proj.getPositionOf(card)
            if (pos != null) {
                proj.onDelete?.invoke(view, pos)
            }
        }
    }

    K_CLICK_VIDEO_LYRICS -> {
        val videosView = target as MyVideosAdapter
        val currId = view.id
        if (currId == R.id.root) {
            // The same selection and delete rules as the projects list apply, with the rows of
            // MyVideosAdapter.
            if (videosView.selectionMode) {
                videosView.toggleSelection(view)
            } else {
                videosView.getPositionOf(view)?.let { pos ->
                    videosView.onItemClick?.invoke(pos)
                }
            }
        } else if (currId == R.id.show_more) {
            val card = view.parent.parent as View
            val pos = videosView.getPositionOf(card)
            if (pos != null) {
                videosView.onDelete?.invoke(view, pos)
            }
        }
    }

    K_CLICK_THUMB -> {
        val thumb = target as ThumbnailsAdapter
        // A null position, for a view the adapter can't place, means the click is ignored.
        val pos = thumb.getPositionOf(view)
        if (pos != null) {
            thumb.onItemClick?.invoke(pos)
        }
    }

    K_CLICK_BACKUP -> {
        val backupDialog = target as BackupRestoreDialog
        // Every button closes the dialog, and only the backup and restore buttons go on to call
        // their callback.
        when (view.id) {
            R.id.but_backup -> {
                backupDialog.dismiss()
                backupDialog.onBackup?.invoke()
            }
            R.id.but_restore -> {
                backupDialog.dismiss()
                backupDialog.onRestore?.invoke()
            }
            else -> {
                backupDialog.dismiss()
            }
        }
    }

    K_CLICK_ACCOUNT -> {
        val accountDialog = target as AccountDialog
        // Ids other than log out and change user leave the dialog open and do nothing.
        when (view.id) {
            R.id.log_out -> {
                accountDialog.dismiss()
                accountDialog.onLogOut?.invoke()
            }
            R.id.change_user -> {
                accountDialog.dismiss()
                accountDialog.onChangeUser?.invoke()
            }
        }
    }

    K_CLICK_CONF -> {
        val conf = target as ConfirmDialog
        when (view.id) {
            R.id.ok -> {
                conf.dismiss()
                // The checkbox state and the edit text are read only when an ok callback is set,
                // and both go to it together.
                if (conf.okCallback != null) {
                    val checked = conf.binding!!.checkBox.isChecked
                    val text = conf.binding!!.editText.text.toString()
                    conf.okCallback!!.invoke(checked, text)
                }
            }
            R.id.cancel -> {
                conf.dismiss()
                // Cancel reports just the checkbox state, to a different callback than ok.
                conf.checkedCallback?.invoke(conf.binding!!.checkBox.isChecked)
            }
        }
    }

    K_CLICK_PLAYER_DIALOG -> {
        val d = target as PlayerDialog
        if (view.id == R.id.player_play_pause) {
            val player = d.mediaPlayer
            // With no media player nothing happens; otherwise the button pauses a playing player
            // and shows the play icon, or starts playback.
            if (player != null) {
                if (player.isPlaying) {
                    d.mediaPlayer?.let {
                        it.pause()
                        d.updatePlayPauseIcon(false)
                    }
                } else {
                    d.startPlayback()
                }
            }
        }
    }

    K_CLICK_SCALE_TYPE -> {
        val s = target as ImageScaleTypeDialog
        // Any id other than ok or cancel is taken to be a scale option and passed to
        // selectScaleType, so the dialog stays open while the user picks.
        when (view.id) {
            R.id.cancel_button -> {
                s.dismiss()
            }
            R.id.ok_button -> {
                s.dismiss()
                s.listener?.invoke(s.scaleType)
            }
            else -> {
                s.selectScaleType(view.id)
            }
        }
    }

    K_CLICK_RENAME -> {
        val dialog = target as RenameDialog
        when (view.id) {
            R.id.cancel -> {
                dialog.dismiss()
            }
            R.id.rename -> {
                val name = dialog.binding!!.nameInput.text.toString()
                // newName is stored before the empty check, so it holds the input even when the
                // dialog rejects it.
                dialog.newName = name
                if (name.isEmpty()) {
                    // An empty name shows an error on the field and leaves the dialog open for
                    // another try.
                    dialog.binding!!.nameInput.error = dialog.getString(R.string.empty_field)
                } else {
                    dialog.listener?.let { listener ->
                        listener.invoke(dialog.newName!!)
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    K_CLICK_SUB_MENU -> {
        val sub = target as SubtitleMenuDialog
        sub.dismiss()
        // One listener serves every menu entry and tells them apart by the clicked view's id.
        sub.listener?.invoke(view.id)
    }

    K_CLICK_THUMBNAIL_MENU -> {
        val thumb = target as ThumbnailMenuDialog
        thumb.dismiss()
        // -1 is the value sent when the input isn't a plain decimal number.
        var f = -1f
        val value = thumb.binding!!.valueInput.text.toString()
        // The pattern takes an optional sign, digits and an optional fraction that must end in a
        // digit: "2.5" and "-.5" pass, while "5." and "abc" leave f at -1.
        val patn = Pattern.compile("[-+]?\\d*\\.?\\d+")
        val mf = patn.matcher(value)
        if (mf.matches()) {
            f = value.toFloat()
        }
        // The clicked view's id tells the listener which menu action was chosen, alongside the
        // parsed number.
        thumb.listener?.invoke(view.id, f)
    }

    K_CLICK_TRIM_HELP -> {
        val help = target as TrimHelpDialog
        help.dismiss()
    }

    K_CLICK_OK -> {
        val frag = target as AddSubtitleFragment
        // Rebuilds the lyric lines from the text box, stores the raw text in the project folder,
        // drops subtitles whose line no longer exists and refits the rest to the total duration.
        var it = ""
        val ed = frag.binding!!.lyricsInput
        val text = ed.text.toString()
        if (text.isNotEmpty()) {
            it = text
            // fi ends at the first character that isn't whitespace; if none is found it stays at
            // the length, so text made only of whitespace clears the lyrics.
            var fi = it.length
            for (i in it.indices) {
                val str = it[i].toString()
                val pa = Pattern.compile("[\\s]")
                val ma = pa.matcher(str)
                if (!ma.matches()) {
                    fi = i
                    break
                }
            }
            if (fi >= it.length) {
                frag.activity().vm.clearLyrics()
            } else {
                if (fi > 0) {
                    // Leading whitespace is cut off, e.g. "  a b\n c" becomes "a b\n c".
                    it = it.substring(fi)
                }
                var splitters: Array<String>
                val radioId = frag.binding!!.radioGroup.checkedRadioButtonId
                if (radioId == R.id.radio_phrase) {
                    // Phrase mode sets splitMode to 1 and makes one line per line break.
                    frag.activity().vm.splitMode = 1

                    // A line break followed by any whitespace collapses to one newline, so "a b\n
                    // c" becomes "a b\nc" and splits into "a b" and "c", and blank lines vanish.
                    var pattern = Pattern.compile("[\\n\\r][\\s]+")
                    var matcher = pattern.matcher(it)
                    it = matcher.replaceAll("\n")

                    splitters = it.split("\n").toTypedArray()
                } else if (radioId == R.id.radio_word) {
                    // Word mode sets splitMode to 0 and makes one line per word.
                    frag.activity().vm.splitMode = 0

                    // Every run of whitespace becomes one space before the split, so "a b\n c"
                    // yields "a", "b" and "c".
                    val pattern = Pattern.compile("[\\s]+")
                    val matcher = pattern.matcher(it)
                    it = matcher.replaceAll(" ")

                    splitters = it.split("\\s".toRegex()).toTypedArray()
                } else {
                    // Any other radio state sets splitMode to 2 and splits on blank lines.
                    frag.activity().vm.splitMode = 2
                    // Two line-break characters followed by more whitespace shrink to exactly two
                    // newlines, so "a\n\n\nb" becomes "a\n\nb" and splits into "a" and "b".
                    var pattern = Pattern.compile("[\\n\\r][\\n\\r][\\s]+")
                    var matcher = pattern.matcher(it)
                    it = matcher.replaceAll("\n\n")

                    splitters = it.split("\n\n").toTypedArray()
                }
                val lyricsFile =
                    File(VideoFileHelper.getCurrProjDir(frag.activity()), "lyrics.txt")
                // The untrimmed text from the box is saved, not the cleaned copy used for
                // splitting.
                VideoFileHelper.writeTextToFile(lyricsFile, text)
                lyricsFile.setLastModified(System.currentTimeMillis())

                // The old lines are replaced as a whole, the modified flag is set, and observers
                // are told after the new lines are in place.
                frag.activity().vm.lines.clear()
                frag.activity().vm.lines.addAll(splitters.toList())
                MainActivity.lyricsModified = true
                frag.activity().vm.notifyLinesChanged()
            }
        } else {
            frag.activity().vm.clearLyrics()
        }
        // i1 is the highest valid line index; with two lines it is 1, so a subtitle with lineIndex
        // 2 is removed.
        var i1 = frag.activity().vm.lines.size - 1
        var i2 = frag.activity().vm.subtitles.size - 1
        // Drop subtitles that point past the last line
        while (i2 >= 0) {
            val l = frag.activity().vm.subtitles[i2]
            if (l.lineIndex > i1) frag.activity().vm.subtitles.removeAt(i2)
            i2--
        }
        val subtitles = frag.activity().vm.subtitles
        val totalDuration = frag.activity().vm.totalDuration
        // The remaining subtitles are refit to the total duration with the shared minimum length
        // before the activity is told the lyrics changed.
        MediaUtils.adjustSubtitles(subtitles, totalDuration, MainActivity.minSubtitleLength)
        frag.activity().onLyricsApplied()
    }

    K_CLICK_OPEN_MP3 -> {
        val frag = target as ChooseSongFragment
        // If the result launcher throws, a document picker for audio is started with request code
        // 3, and if that fails too the error is logged and a generic error is shown.
        try {
            frag.getSongUriARL.launch("audio/*")
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "audio/*"
            try {
                frag.startActivityForResult(intent, 3)
            } catch (e1: Exception) {
                e1.printStackTrace()
                frag.activity().showSomethingWentWrong()
            }
        }
    }

    K_CLICK_FAB -> {
        val frag = target as ChooseVideoFragment
        val id = view.id
        // Opens the system document picker for a single video, reported back with request code 3.
        if (id == R.id.fab_open_saf) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "video/*"
            try {
                frag.startActivityForResult(intent, 3)
            } catch (e: Exception) {
                e.printStackTrace()
                frag.activity().showSomethingWentWrong()
            }
        } else if (id == R.id.fab_google_photos) {
            val intent = Intent()
            intent.action = Intent.ACTION_PICK
            intent.type = "video/*"
            // The pick intent is tied to one photos app package; if it can't start, the same
            // intent is retried against that app's explicit picker component, both with request
            // code 4.
            intent.setPackage("com.google.android.apps.photos")
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            try {
                frag.startActivityForResult(intent, 4);
            } catch (e: Exception) {
                try {
                    val cn = ComponentName(
                        "com.google.android.apps.photos",
                        "com.google.android.apps.photos.picker.external.ExternalPickerActivity"
                    )
                    intent.setComponent(cn)
                    frag.startActivityForResult(intent, 4);
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    frag.activity().showSomethingWentWrong()
                }
            }
        }
    }

    K_CLICK_ICON_POLICY -> {
        val frag = target as HelpFragment
        val activity = frag.activity()
        val locale: Locale
        // From API 24 the first entry of the locale list is used, and earlier versions fall back
        // to the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = activity.resources.configuration.locales[0]
        } else {
            locale = activity.resources.configuration.locale
        }
        val lang = locale.language
        // The language code is added as a query parameter, so the policy page opens in the
        // device's language.
        frag.activity().startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.policies.example/policies/video_lyrics.php?hl=$lang")
            )
        )
    }

    K_CLICK_FAB_PIC -> {
        val frag = target as ImagePickerFragment
        when (view.id) {
            R.id.fab_from_gallery -> {
                try {
                    // The fallback document picker allows several images and uses request code 40.
                    frag.getImageUriARL.launch("image/*")
                } catch (e: Exception) {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    try {
                        frag.startActivityForResult(intent, 40)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        frag.activity().showSomethingWentWrong()
                    }
                }
            }

            R.id.fab_from_camera -> {
                try {
                    val uri =
                        frag.createCameraPhotoUri()
                    // A photo URI is created before launching the camera, so the image is written
                    // there.
                    frag.takePhotoARL.launch(uri)
                } catch (e: Exception) {
                    try {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The fallback capture intent builds a new photo URI for EXTRA_OUTPUT and
                        // uses request code 20.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, frag.createCameraPhotoUri())
                        frag.startActivityForResult(intent, 20)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        frag.activity().showSomethingWentWrong()
                    }
                }
            }

            R.id.fab_google_photos -> {
                val intent = Intent()
                intent.action = Intent.ACTION_PICK
                intent.type = "image/*"
                intent.setPackage("com.google.android.apps.photos")
                // The same two-step launch as the video picker, here for several images with
                // request code 30.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                try {
                    frag.startActivityForResult(intent, 30)
                } catch (e: Exception) {
                    try {
                        val cn = ComponentName(
                            "com.google.android.apps.photos",
                            "com.google.android.apps.photos.picker.external.ExternalPickerActivity"
                        )
                        intent.setComponent(cn)
                        frag.startActivityForResult(intent, 30)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        frag.activity().showSomethingWentWrong()
                    }
                }
            }

            R.id.fab_ok -> {
                val list = ArrayList<Uri>()
                // Selected images are collected in the order the adapter's current list holds
                // them.
                frag.adapter.differ.currentList.forEach {
                    if (it.selected) {
                        list.add(it.uri)
                    }
                }
                // With nothing selected a short toast asks for at least one image and no pick is
                // made.
                if (list.isEmpty()) {
                    val activity = frag.activity()
                    val message = activity.getString(R.string.select_at_least_one_image)
                    ToastHelper.show(
                        64, activity,
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT),
                        Gravity.TOP, 0
                    )
                } else {
                    frag.pickImages(list)
                }
            }
        }

    }

    // A click on a CardView forwards its parent, so handleClick gets the container and not the
    // card itself.
    K_CLICK_SUBSCRIPTION -> {
        (target as MyCoinsFragment).handleClick(if (view is CardView) view.parent as View else view)
    }

    K_CLICK_CANCEL -> {
        val frag = target as VideoRendererFragment
        val id2 = view.id
        if (id2 == R.id.cancel) {
            frag.showCancelDialog()
        } else if (id2 == R.id.continue_button) {
            // State is refreshed before the action is built, so the action and the busy check both
            // see the current state.
            frag.activity().refreshState()
            val activity = frag.activity()
            val action = VideoRendererAction(frag, 1)
            // Run the action later if the activity is busy
            if (activity.isBusy) {
                activity.pendingAction = action
            } else {
                action.invoke()
            }
        } else if (id2 == R.id.thumbnail_image_fg) {
            // renderedVideoUri must be set before this button is clicked, because the code asserts
            // it non-null; if the video can't be found, the my videos page is opened.
            val v = MediaUtils.findVideo(frag.activity(), MainActivity.renderedVideoUri!!)
            if (v != null) {
                frag.activity().openVideoExternally(v)
            } else {
                frag.onPageSelected(R.id.destination_my_videos)
            }
        } else if (id2 == R.id.video_share) {
            // Sharing follows the same rule: a found video is shared, otherwise the my videos page
            // is opened.
            val v = MediaUtils.findVideo(frag.activity(), MainActivity.renderedVideoUri!!)
            if (v != null) {
                frag.activity().shareVideo(v)
            } else {
                frag.onPageSelected(R.id.destination_my_videos)
            }
        }
    }

    K_CLICK_FAB_PLAYER -> {
        val player = target as PlaybackController
        if (view.id == R.id.player_play) {
            val timeline = player.player
            if (timeline != null) {
                // The paused flag is cleared before togglePlayback runs; with no player attached
                // the click does nothing.
                timeline.isPaused = false
                player.togglePlayback()
            }
        }
    }

    // Here the target is just a function with no arguments, run on every click.
    K_LBG -> {
        (target as Function0<*>).invoke()
    }

    K_LBF -> {
        // The target must be a MainActivity and the view a TextView; the view's current text is
        // passed on as a string.
        q1_2.U(target as MainActivity, null, (view as TextView).text.toString(), 5)
    }

    else -> {
        // Every kind without its own branch ends here, including any number outside the constants
        // below, and the target must be a PlaybackController2.
        val player = target as PlaybackController2
        if (view.id == R.id.player_play) {
            player.skipToNextLine()
        }
    }

        }
    }

    /**
     * Each kind has its own value from 3 to 26, so any number outside that range goes to the else
     * branch of onClick.
     */
    companion object {
        const val K_CLICK_BUT_PLAY_VIDEO = 3
        const val K_CLICK_PROJ = 4
        const val K_CLICK_VIDEO_LYRICS = 5
        const val K_CLICK_THUMB = 6
        const val K_CLICK_BACKUP = 7
        const val K_CLICK_ACCOUNT = 8
        const val K_CLICK_PLAYER_DIALOG = 9
        const val K_FILTER = 10
        const val K_CLICK_SCALE_TYPE = 11
        const val K_CLICK_CONF = 12
        const val K_CLICK_RENAME = 13
        const val K_CLICK_SUB_MENU = 14
        const val K_CLICK_THUMBNAIL_MENU = 15
        const val K_CLICK_TRIM_HELP = 16
        const val K_CLICK_OK = 17
        const val K_CLICK_OPEN_MP3 = 18
        const val K_CLICK_FAB = 19
        const val K_CLICK_ICON_POLICY = 20
        const val K_CLICK_FAB_PIC = 21
        const val K_CLICK_SUBSCRIPTION = 22
        const val K_CLICK_CANCEL = 23
        const val K_CLICK_FAB_PLAYER = 24
        const val K_LBG = 25
        const val K_LBF = 26
    }
}
