/*
 * Gathers many MainFragment actions into one Function0, where the index passed at construction
 * selects a branch of runCase and invoke always delegates to it. Every branch works on the
 * fragment and, through getHostActivity(), on MainActivity and its view model, which hold the
 * shared project state such as the subtitles list, activeSubtitle, audioEditor, subtitleStyle and
 * one-shot flags like hasSessionFile and isPaused. The branches cover navigation, closing the
 * activity, saving, starting a project, re-syncing audio filters on return, dismissing the
 * tutorial, subtitle recording, rewinding, opening the text-style panel, releasing audio, seeking,
 * refreshing playback views and launching file pickers. Indices 0 to 16 each have a branch; any
 * other index runs the picker with mode 0.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio.playback.AudioPlayer;
import app.audio.playback.AudioTimeline;
import databinding.FrMainBinding;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.JNI;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.MyTextView;
import com.pellania.melrarel.R;
import data.AppDatabase;
import filters.Filter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.media.LyricsFrameRenderer;
import app.media.PlaybackController2;
import app.media.SubtitleStyle;
import app.soundtrack.EditorController;
import app.soundtrack.EditTextPanel;
import app.soundtrack.SubtitleData;
import app.soundtrack.TrackPositionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class MainFragmentAction extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Only indices 0 to 16 have their own branch; any other value is treated as the default picker
     * launch, not as an error.
     */
    public final int $case;
    public final MainFragment fragment;

    public MainFragmentAction(int index, MainFragment fragment) {
        super(0);
        this.$case = index;
        this.fragment = fragment;
    }

    public final void runCase() {
        MainFragment mainFragment = this.fragment;
        switch (this.$case) {
            case 0:
                // The value comes from the default SharedPreferences under the key "cvt" and falls
                // back to "Video" when the key is absent. It is copied into the global
                // AppSettings.title before navigating.
                String conversionType = android.preference.PreferenceManager.getDefaultSharedPreferences(mainFragment.getHostActivity()).getString("cvt", "Video");
                Intrinsics.checkNotNull(conversionType);
                app.settings.AppSettings.title = conversionType;
                // isFirstResume is cleared before switching to the rendering destination.
                mainFragment.getHostActivity().isFirstResume = false;
                mainFragment.onPageSelected(R.id.destination_rendering);
                break;
            case 1:
                mainFragment.getHostActivity().finish();
                break;
            case 2:
                // The same callback object, built with index 1, is passed to either path. A
                // non-null projectInfo selects the rewarded-ad path, otherwise the Save As dialog
                // opens.
                MainFragmentCallback2 mainFragmentCallback2 = new MainFragmentCallback2(1, mainFragment);
                if (mainFragment.getHostActivity().getViewModel().projectInfo != null) {
                    mainFragment.getHostActivity().showRewardedAd(mainFragmentCallback2);
                    break;
                } else {
                    mainFragment.getHostActivity().showSaveAsDialog(mainFragmentCallback2);
                    break;
                }
            case 3:
                int DEFAULT_VALUE2 = MainFragment.DEFAULT_VALUE;
                mainFragment.startNewProject();
                break;
            case 4:
                int DEFAULT_VALUE3 = MainFragment.DEFAULT_VALUE;
                AudioTimeline audioTimeline = mainFragment.getMainPanel().getSoundTrackLayout().getSoundTrack();
                // The native filters array is rebuilt only when some filter is not a trim filter
                boolean hasOtherFilters = false;
                // When the sound track is null, hasOtherFilters stays false, so the waveform and
                // native filter steps are skipped and only the session and pause checks below run.
                if (audioTimeline != null) {
                    Iterator it = audioTimeline.allFilters.iterator();
                    while (it.hasNext()) {
                        if (!(((Filter) it.next()) instanceof filters.TrimFilter)) {
                            hasOtherFilters = true;
                            break;
                        }
                    }
                }
                if (hasOtherFilters) {
                    SoundTrackLayout soundTrackLayout = mainFragment.getMainPanel().getSoundTrackLayout();
                    soundTrackLayout.clearFiltersFromWaveform();
                    // The layout's soundTrack must be non-null here, or checkNotNull throws; the
                    // steps that follow clear the waveform filters, recompute the buffer size,
                    // re-apply filters and then refresh bounds, envelope and playback.
                    AudioTimeline layoutTrack = soundTrackLayout.soundTrack;
                    Intrinsics.checkNotNull(layoutTrack);
                    layoutTrack.computeBufferSize();
                    soundTrackLayout.refreshFilters();
                    soundTrackLayout.updateBounds();
                    soundTrackLayout.redrawEnvelope();
                    soundTrackLayout.updatePlayback();
                    mainFragment.getHostActivity();
                    AudioTimeline audioEditor = mainFragment.getHostActivity().getViewModel().audioEditor;
                    Intrinsics.checkNotNull(audioEditor);
                    // The count passed to the native call is the array length divided by 5. For
                    // example, 15 floats pass 3, and integer division drops any remainder.
                    float[] buildFloatParams = audioEditor.buildFloatParams();
                    JNI.companion.updateFiltersArray(buildFloatParams, buildFloatParams.length / 5, 0);
                }
                // hasSessionFile is a one-shot flag. It is cleared before the setup coroutine
                // starts, so a later pass takes the pending-intent path instead.
                if (mainFragment.getHostActivity().hasSessionFile) {
                    mainFragment.getHostActivity().hasSessionFile = false;
                    com.google.android.gms.internal.play_billing.q1_2.F(mainFragment, new MainFragmentSetupCoroutine(mainFragment, null));
                } else {
                    MainFragment.openPendingIntent(mainFragment);
                }
                // isPaused is consumed in the same way: it is reset, then the export dialog is
                // shown once.
                if (mainFragment.getHostActivity().isPaused) {
                    mainFragment.getHostActivity().isPaused = false;
                    mainFragment.showExportDialog();
                    break;
                }
                break;
            case 5:
                int DEFAULT_VALUE4 = MainFragment.DEFAULT_VALUE;
                FrMainBinding resultLayout = mainFragment.binding;
                Intrinsics.checkNotNull(resultLayout);
                ConstraintLayout constraintLayout = (ConstraintLayout) resultLayout.root;
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                // The tutorial container is looked up by id inside the root and removed, then the
                // tutorial flag is cleared and menus are shown again.
                constraintLayout.removeView(constraintLayout.findViewById(R.id.tutorial_container));
                mainFragment.getHostActivity().showTutorial = false;
                com.google.android.gms.internal.play_billing.q1_2.K(mainFragment.getHostActivity(), "st", false);
                mainFragment.setMenuItemsVisible(true);
                mainFragment.updateNavigationMenu();
                break;
            case 6:
                // Case 6 does nothing when there are no subtitles. Otherwise it reopens or drops a
                // subtitle and jumps playback to 2 seconds before the affected edge.
                if (!mainFragment.getHostActivity().getViewModel().subtitles.isEmpty()) {
                    AudioTimeline editorTrack = mainFragment.getHostActivity().getViewModel().audioEditor;
                    Intrinsics.checkNotNull(editorTrack);
                    AudioPlayer editorPlayer = editorTrack.player;
                    if (editorPlayer != null) {
                        // Any pending callbacks and messages on the editor player's handler are
                        // removed before the subtitle list is changed.
                        editorPlayer.handler.removeCallbacksAndMessages(null);
                    }
                    float jumpTime = 0.0f;
                    // With no active subtitle, the last subtitle is reopened. For example, an
                    // endTime of 10 jumps to 8, while an endTime of 1.5 gives -0.5, which is
                    // rejected, so the jump stays at 0.
                    if (mainFragment.getHostActivity().getViewModel().activeSubtitle == null) {
                        mainFragment.getHostActivity().getViewModel().activeSubtitle = (SubtitleData) mainFragment.getHostActivity().getViewModel().subtitles.get(mainFragment.getHostActivity().getViewModel().subtitles.size() - 1);
                        SubtitleData lastSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                        Intrinsics.checkNotNull(lastSubtitle);
                        float beforeEnd = ((float) lastSubtitle.endTime) - 2.0f;
                        if (!(beforeEnd < 0.0f)) {
                            jumpTime = beforeEnd;
                        }
                        SubtitleData openSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                        Intrinsics.checkNotNull(openSubtitle);
                        // Setting endTime to Float.MAX_VALUE leaves the reopened subtitle without
                        // an end, so it counts as the active, open one.
                        openSubtitle.endTime = Float.MAX_VALUE;
                        SubtitleData scaledSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                        Intrinsics.checkNotNull(scaledSubtitle);
                        MainFragment.scaleRectToView(scaledSubtitle);
                        mainFragment.updateSubtitlesView();
                    } else {
                        SubtitleData currentSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                        // The previous subtitle is the second-to-last entry, or null when the list
                        // holds one item. A null previous subtitle always leads to the removal
                        // branch.
                        SubtitleData previousSubtitle = mainFragment.getHostActivity().getViewModel().subtitles.size() > 1 ? (SubtitleData) mainFragment.getHostActivity().getViewModel().subtitles.get(mainFragment.getHostActivity().getViewModel().subtitles.size() - 2) : null;
                        // If the previous subtitle does not end exactly where the active one
                        // starts, the active subtitle is dropped and playback jumps to 2 seconds
                        // before its start. For example, a start of 5 jumps to 3.
                        if (previousSubtitle == null || previousSubtitle.endTime != currentSubtitle.startTime) {
                            Intrinsics.checkNotNull(currentSubtitle);
                            float beforeStart = ((float) currentSubtitle.startTime) - 2.0f;
                            if (!(beforeStart < 0.0f)) {
                                jumpTime = beforeStart;
                            }
                            ArrayList subtitleList = mainFragment.getHostActivity().getViewModel().subtitles;
                            SubtitleData removedSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                            kotlin.jvm.internal.TypeIntrinsics.asMutableCollection(subtitleList);
                            subtitleList.remove(removedSubtitle);
                            mainFragment.getHostActivity().getViewModel().activeSubtitle = null;
                        } else {
                            // When the two subtitles touch, the last entry is removed and the one
                            // before it becomes active and open again. This treats the last list
                            // entry as the active subtitle.
                            mainFragment.getHostActivity().getViewModel().subtitles.remove(mainFragment.getHostActivity().getViewModel().subtitles.size() - 1);
                            mainFragment.getHostActivity().getViewModel().activeSubtitle = (SubtitleData) mainFragment.getHostActivity().getViewModel().subtitles.get(mainFragment.getHostActivity().getViewModel().subtitles.size() - 1);
                            SubtitleData reopenedSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                            Intrinsics.checkNotNull(reopenedSubtitle);
                            float beforeEnd = ((float) reopenedSubtitle.endTime) - 2.0f;
                            if (!(beforeEnd < 0.0f)) {
                                jumpTime = beforeEnd;
                            }
                            SubtitleData openSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                            Intrinsics.checkNotNull(openSubtitle);
                            openSubtitle.endTime = Float.MAX_VALUE;
                            SubtitleData scaledSubtitle = mainFragment.getHostActivity().getViewModel().activeSubtitle;
                            Intrinsics.checkNotNull(scaledSubtitle);
                            MainFragment.scaleRectToView(scaledSubtitle);
                        }
                        mainFragment.updateSubtitlesView();
                    }
                    // jumpTime stays 0 whenever the computed time would be negative, so playback
                    // never seeks before the start.
                    mainFragment.getPlayer().jumpTo(jumpTime);
                    MainActivity.hasProject = true;
                    break;
                }
                break;
            case 7:
                // Rewinds 3 seconds, clamped at 0. For example, 10.0 goes to 7.0, while 2.0 gives
                // -1.0 and becomes 0.0.
                float rewindTime = PlaybackController2.currentTime - 3.0f;
                if (rewindTime < 0.0f) {
                    rewindTime = 0.0f;
                }
                mainFragment.getPlayer().jumpTo(rewindTime);
                break;
            case 8:
                // The panel edits a copy of the view model's subtitleStyle, held in editListener,
                // rather than the shared style itself.
                SubtitleStyle subtitleStyle = new SubtitleStyle();
                subtitleStyle.copyFrom(mainFragment.getHostActivity().getViewModel().subtitleStyle);
                mainFragment.editListener = subtitleStyle;
                EditTextPanel editTextPanel = new EditTextPanel(mainFragment.getHostActivity());
                editTextPanel.setId(R.id.panel_edit_text);
                // One handler, built with index 2, serves all twelve style buttons, so it must
                // tell them apart by the view it receives.
                EditorClickHandler editorClickHandler = new EditorClickHandler(2, mainFragment);
                editTextPanel.getEditFont().setOnClickListener(editorClickHandler);
                editTextPanel.getEditColor().setOnClickListener(editorClickHandler);
                editTextPanel.getEditShadow().setOnClickListener(editorClickHandler);
                editTextPanel.getEditBkgShadow().setOnClickListener(editorClickHandler);
                editTextPanel.getEditSize().setOnClickListener(editorClickHandler);
                editTextPanel.getEditAlignLeft().setOnClickListener(editorClickHandler);
                editTextPanel.getEditAlignCenter().setOnClickListener(editorClickHandler);
                editTextPanel.getEditAlignRight().setOnClickListener(editorClickHandler);
                editTextPanel.getEditCenterText().setOnClickListener(editorClickHandler);
                editTextPanel.getEditBold().setOnClickListener(editorClickHandler);
                editTextPanel.getEditItalic().setOnClickListener(editorClickHandler);
                editTextPanel.getEditCapitalLetters().setOnClickListener(editorClickHandler);
                mainFragment.updateStyleButtons(editTextPanel);
                mainFragment.updateStyleButtons(editTextPanel);
                // Which of the two helpers is applied to the twelve buttons depends only on
                // whether any subtitle exists.
                if (!mainFragment.getHostActivity().getViewModel().subtitles.isEmpty()) {
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditSize());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditFont());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditColor());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditShadow());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditBkgShadow());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditAlignLeft());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditAlignCenter());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditAlignRight());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditCenterText());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditCapitalLetters());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditBold());
                    com.google.android.gms.internal.play_billing.q1_2.k(editTextPanel.getEditItalic());
                } else {
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditSize());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditFont());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditColor());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditShadow());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditBkgShadow());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditAlignLeft());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditAlignCenter());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditAlignRight());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditCenterText());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditCapitalLetters());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditBold());
                    com.google.android.gms.internal.play_billing.q1_2.h(editTextPanel.getEditItalic());
                }
                // While the text panel is open, the drawer is disabled and
                // LyricsFrameRenderer.legacyMode is set to true. The panel is then shown under id
                // 2 and the menu visibility is refreshed.
                LyricsFrameRenderer.legacyMode = true;
                mainFragment.getHostActivity().setDrawerEnabled(false, true);
                mainFragment.showPanel(2, editTextPanel);
                mainFragment.updateMenuVisibility();
                break;
            case 9:
                // Audio resources are released and views refreshed only when an editor exists. The
                // wait dialog is hidden and the pending intent is opened in every case.
                if (mainFragment.getHostActivity().getViewModel().audioEditor != null) {
                    mainFragment.releaseAudioResources();
                    mainFragment.updateSubtitlesView();
                    mainFragment.updateDurationLabel(false);
                    mainFragment.updateQuickMenuState();
                    mainFragment.updateMenuVisibility();
                    mainFragment.updateNavigationMenu();
                }
                mainFragment.getHostActivity().hidePleaseWait();
                MainFragment.openPendingIntent(mainFragment);
                break;
            case 10:
                int DEFAULT_VALUE5 = MainFragment.DEFAULT_VALUE;
                // Cases 10 and 11 run the same seek.
                mainFragment.seekToCurrent(true);
                break;
            case 11:
                int DEFAULT_VALUE6 = MainFragment.DEFAULT_VALUE;
                mainFragment.seekToCurrent(true);
                break;
            case 12:
                // All three auto-scroll flags are cleared before the list scrolls to the current
                // thumbnail, so that scroll is not treated as automatic.
                mainFragment.scrollRequested = false;
                mainFragment.getMainPanel().getRvThumbnails().setAutoScrolling(false);
                mainFragment.autoScrolling = false;
                MainFragment.scrollToCurrentThumbnail(mainFragment);
                break;
            case 13:
                int iconPadding = MainActivity.iconPaddingPx;
                ArrayList subtitles = mainFragment.getHostActivity().getViewModel().subtitles;
                SubtitleStyle subtitleStyle2 = mainFragment.getHostActivity().getViewModel().subtitleStyle;
                int bitmapWidth = MainActivity.bitmapWidth;
                // The style is applied to every subtitle using the global bitmapWidth, and only
                // then does the screen resume playing.
                AppDatabase.applyStyle(subtitles, subtitleStyle2, bitmapWidth);
                mainFragment.getPlayer().setScreenPlaying(true);
                break;
            case 14:
                // Case 14 runs only while a panel is open, or while the player is transitioning
                // with a non-zero editMode; otherwise it does nothing.
                if (mainFragment.panelOpen || (mainFragment.getPlayer().transitioning && mainFragment.editMode != 0)) {
                    SoundTrackLayout soundTrackLayout2 = mainFragment.getMainPanel().getSoundTrackLayout();
                    AudioTimeline currentTrack = soundTrackLayout2.soundTrack;
                    if (currentTrack != null) {
                        if (currentTrack.playing) {
                            AudioPlayer trackPlayer = currentTrack.player;
                            Intrinsics.checkNotNull(trackPlayer);
                            // The position is converted from milliseconds to seconds, so 2500 ms
                            // becomes 2.5 s. Nothing below runs until that position reaches the
                            // layout's startSeconds.
                            int positionMs = trackPlayer.getPositionMs();
                            float positionSeconds = ((float) positionMs) / 1000.0f;
                            if (positionSeconds >= soundTrackLayout2.startSeconds) {
                                AudioTimeline pixelTrack = soundTrackLayout2.soundTrack;
                                Intrinsics.checkNotNull(pixelTrack);
                                int pixelsFromTime = pixelTrack.pixelsFromTime(positionMs);
                                AudioTimeline markerTrack = soundTrackLayout2.soundTrack;
                                Intrinsics.checkNotNull(markerTrack);
                                // onEndReached fires only when the track stops at its end and the
                                // position, measured in pixels, has reached endMarker.
                                if (markerTrack.stopAtEnd) {
                                    AudioTimeline endTrack = soundTrackLayout2.soundTrack;
                                    Intrinsics.checkNotNull(endTrack);
                                    if (pixelsFromTime >= endTrack.endMarker) {
                                        EditorController editorController = soundTrackLayout2.commonEventsListener;
                                        if (editorController != null) {
                                            editorController.onEndReached();
                                        }
                                    }
                                }
                                // playingEventsListener is cast to PlaybackCallback, so any other
                                // implementation would throw a ClassCastException here.
                                TrackPositionListener trackPositionListener = soundTrackLayout2.playingEventsListener;
                                if (trackPositionListener != null) {
                                    ((PlaybackCallback) trackPositionListener).updateSubtitles(positionSeconds);
                                }
                                if (soundTrackLayout2.masterTrackListener != null) {
                                    Intrinsics.checkNotNull(soundTrackLayout2.soundTrack);
                                }
                            }
                        }
                        // playbackChanged is reset here, so its block runs once for each change.
                        if (soundTrackLayout2.playbackChanged) {
                            soundTrackLayout2.playbackChanged = false;
                            if (soundTrackLayout2.masterTrackListener != null) {
                                Intrinsics.checkNotNull(soundTrackLayout2.soundTrack);
                                Intrinsics.checkNotNull(soundTrackLayout2.soundTrack);
                            }
                        }
                    }
                    // The subtitle view is redrawn whenever the branch condition holds, even when
                    // the layout has no sound track.
                    MyTextView myTextView = (MyTextView) mainFragment.getPlayer().getBinding().subtitleView;
                    myTextView.invalidate();
                    break;
                }
                break;
            case 15:
                Context ctx = mainFragment.getHostActivity();
                File externalDir = ctx.getExternalFilesDir(null);
                // Projects are stored in the external files directory, or in internal storage when
                // that directory is unavailable, and the "Projects" folder is created if it is
                // missing.
                File filesDir = externalDir != null ? externalDir : ctx.getFilesDir();
                File folder = new File(filesDir, "Projects");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                File[] listFiles = folder.listFiles();
                // A null listing, for example when listing fails, is treated like an empty folder:
                // a message is shown and no picker opens.
                if ((listFiles == null || listFiles.length == 0 ? 1 : 0) != 0) {
                    MainActivity hostActivity = mainFragment.getHostActivity();
                    String string = mainFragment.getString(R.string.no_project_to_backup);
                    String string2 = mainFragment.getString(R.string.any_project_yet);
                    com.google.android.gms.internal.play_billing.q1_2.U(hostActivity, string, string2, 4);
                    break;
                } else {
                    try {
                        // dropCount is set to the same mode number that createFileIntent receives.
                        mainFragment.dropCount = 1;
                        Intent intent = mainFragment.createFileIntent(1);
                        ActivityResultLauncher launcher = mainFragment.arl;
                        // If arl is not set, the uninitialized-property exception is caught below,
                        // just like a launch failure, and the picker opens through
                        // startActivityForResult with request code 1 instead.
                        if (launcher != null) {
                            launcher.launch(intent);
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("arl");
                            throw null;
                        }
                    } catch (Exception exception) {
                        mainFragment.startActivityForResult(mainFragment.createFileIntent(1), 1);
                        break;
                    }
                }
            case 16:
                int DEFAULT_VALUE7 = MainFragment.DEFAULT_VALUE;
                try {
                    // Mode 2 works like mode 1 but skips the project-folder check, and its
                    // fallback uses request code 2.
                    mainFragment.dropCount = 2;
                    Intent intent2 = mainFragment.createFileIntent(2);
                    ActivityResultLauncher launcher2 = mainFragment.arl;
                    if (launcher2 != null) {
                        launcher2.launch(intent2);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("arl");
                        throw null;
                    }
                } catch (Exception exception2) {
                    mainFragment.startActivityForResult(mainFragment.createFileIntent(2), 2);
                    break;
                }
            default:
                int DEFAULT_VALUE8 = MainFragment.DEFAULT_VALUE;
                // Unlike modes 1 and 2, this launch has no try/catch, so an unset arl or a failed
                // launch propagates to the caller.
                mainFragment.dropCount = 0;
                Intent intent3 = mainFragment.createFileIntent(0);
                ActivityResultLauncher launcher3 = mainFragment.arl;
                if (launcher3 != null) {
                    launcher3.launch(intent3);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("arl");
                    throw null;
                }
        }
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.$case) {
            case 0:
                runCase();
                return unit;
            case 1:
                runCase();
                return unit;
            case 2:
                runCase();
                return unit;
            case 3:
                runCase();
                return unit;
            case 4:
                runCase();
                return unit;
            case 5:
                runCase();
                return unit;
            case 6:
                runCase();
                return unit;
            case 7:
                runCase();
                return unit;
            case 8:
                runCase();
                return unit;
            case 9:
                runCase();
                return unit;
            case 10:
                runCase();
                return unit;
            case 11:
                runCase();
                return unit;
            case 12:
                runCase();
                return unit;
            case 13:
                runCase();
                return unit;
            case 14:
                runCase();
                return unit;
            case 15:
                runCase();
                return unit;
            case 16:
                runCase();
                return unit;
            default:
                runCase();
                return unit;
        }
    }
}
