/*
 * Runs the audio trimming screen. onCreateView inflates the layout and binds every required view
 * into binding, failing fast if one is absent; onViewCreated then wires one shared click listener,
 * sets up the waveform track with the editor's sound track and creates the PlaybackController that
 * later methods drive. The toolbar follows trim mode: updateActionBar hides every item and
 * re-shows only those that apply. applyTrimState pushes a timeline's boundaries and filters to
 * native code and recomputes duration, slider range and position. binding is set only between
 * onCreateView and onDestroyView, so view-touching methods must run inside that window.
 */
package com.pellania.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.f_2;
import com.google.android.gms.internal.ads.ow;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.JNI;
import com.pellania.melrarel.MainActivity;

import com.pellania.melrarel.R;

import data.AppDatabase;

import app.audio.playback.AudioTimeline;

import java.util.ArrayList;
import java.util.Iterator;

import app.dialog.TrimHelpDialog;

import app.tasks.AudioTrimmerActions;
import app.tasks.RemoveOnAnimationEnd;
import app.tasks.AudioTrimmerListener;
import app.tasks.BaseFragment;
import app.tasks.TrimmerClickListener;

import androidx.core.view.MenuKt;

import app.soundtrack.WaveformAlphaAction;

import app.media.PlaybackController;

public final class AudioTrimmerFragment extends BaseFragment {
    public static final int INITIAL_STATE = 0;
    public Menu menu;
    public PlaybackController audioPlayer;
    /**
     * Set by pausePlaybackIfPlaying to record whether playback had to be stopped; onPause's
     * pausePlayer does not touch it.
     */
    public boolean wasPlayingBeforePause;
    public boolean resumeOnStart;
    public ow binding;
    /**
     * Copied from the editor's filter list when the view is created and emptied in onDestroyView,
     * so it lives only as long as the view.
     */
    public final ArrayList pendingTrims = new ArrayList<>();
    /**
     * Handed to the track layout in onViewCreated so waveform and marker events reach this
     * fragment.
     */
    public final AudioTrimmerListener commonEventsListener = new AudioTrimmerListener(this);

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // binding is already set here because onCreateView runs before onViewCreated.
        pendingTrims.addAll(getMainActivity().getViewModel().audioEditor.allFilters);
        getMainActivity().releaseAll(getMainActivity().getViewModel().pendingThumbnails);
        getMainActivity().releaseAll(getMainActivity().getViewModel().pendingSubtitles);
        // Must be created before showMarkersButton at the end, which calls
        // audioPlayer.enableControls.
        audioPlayer = new PlaybackController(this);
        //Process clicks
        final TrimmerClickListener clickListener = new TrimmerClickListener(this, 0);
        ((ImageButton) binding.q).setOnClickListener(clickListener);
        ((ImageButton) binding.p).setOnClickListener(clickListener);
        ((ImageButton) binding.d).setOnClickListener(clickListener);
        ((ImageButton) binding.c).setOnClickListener(clickListener);
        ((ImageButton) binding.e).setOnClickListener(clickListener);
        ((ImageButton) binding.f).setOnClickListener(clickListener);
        ((ImageButton) binding.g).setOnClickListener(clickListener);
        ((ImageButton) binding.b).setOnClickListener(clickListener);
        Handler threadHandler = new Handler(Looper.getMainLooper());
        // The waveform height comes from a dimension resource, so it is in pixels for the current
        // density.
        int soundTrackWaveFormH = getResources().getDimensionPixelSize(R.dimen.sound_track_to_trim_h);
        SoundTrackLayout voiceTrackLayout = (SoundTrackLayout) binding.t;
        q1_2.N(voiceTrackLayout);
        voiceTrackLayout.setFixMarkers(false);
        voiceTrackLayout.setAutoScrollEnabled(true);
        voiceTrackLayout.setSoundTrackHeight(soundTrackWaveFormH);
        voiceTrackLayout.setCommonEventsListener(commonEventsListener);
        //Load and set sound track
        voiceTrackLayout.setSoundTrack(getMainActivity().getViewModel().audioEditor);
        showMarkersButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        pendingTrims.clear();
    }

    public void cancelTrimming() {
        SoundTrackLayout voiceTrackLayout = (SoundTrackLayout) binding.t;
        //Hide selections
        voiceTrackLayout.clearSelection();
        q1_2.y(voiceTrackLayout.getStartMarker(), null);
        q1_2.y(voiceTrackLayout.getEndMarker(), null);
        // Track height minus two marker heights, e.g. 200 - 2 × 24 = 152 px when the track is 200
        // px and a marker is 24 px.
        int visiblePortion = voiceTrackLayout.soundTrackHeight - voiceTrackLayout.getResources().getDimensionPixelSize(R.dimen.marker_height) * 2;
        q1_2.o(voiceTrackLayout.getWaveform(), visiblePortion, voiceTrackLayout.soundTrackHeight, new WaveformAlphaAction(voiceTrackLayout, 0));
        voiceTrackLayout.updatePlayback();
        // -1 marks that no trim is selected once the selection is cleared.
        voiceTrackLayout.soundTrack.selectedTrim = -1;
        //Reset state
        voiceTrackLayout.soundTrack.trimMode = false;
        q1_2.y((ConstraintLayout) binding.s, null);
        q1_2.X((ImageButton) binding.p);
        q1_2.X((ImageButton) binding.b);
        // Passing false restores the normal title and drawer and hides the cancel item.
        updateActionBar(false);
    }

    @Override
    public void onSearchStarted() {
        // Three cases in priority order: an open global slider is only faded out; otherwise trim
        // mode is cancelled; otherwise action 1 is handed to runIfPlaying.
        if (getMainActivity().findViewById(R.id.global_slider) != null) {
            fadeOutView(getMainActivity().findViewById(R.id.global_slider));
        } else {
            if (getMainActivity().getViewModel().audioEditor.trimMode) {
                cancelTrimming();
            } else audioPlayer.runIfPlaying(new AudioTrimmerActions(this, 1));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        enableOptionsMenu();
        View mainView = inflater.inflate(R.layout.fr_audio_trimmer, container, false);
        int missingId;
        // Labelled block: each failed lookup breaks out to the throw below, and missingId still
        // holds the id that was just tried, so the message names the exact missing view.
        bind:
        {
            missingId = R.id.fab_accept;
            ImageButton fabAccept = (ImageButton) mainView.findViewById(missingId);
            if (fabAccept == null) break bind;
            missingId = R.id.fil_move_end_marker;
            ImageButton filMoveEndMarker = (ImageButton) mainView.findViewById(missingId);
            if (filMoveEndMarker == null) break bind;
            missingId = R.id.fil_move_start_marker;
            ImageButton filMoveStartMarker = (ImageButton) mainView.findViewById(missingId);
            if (filMoveStartMarker == null) break bind;
            missingId = R.id.fil_play_selection;
            ImageButton filPlaySelection = (ImageButton) mainView.findViewById(missingId);
            if (filPlaySelection == null) break bind;
            missingId = R.id.fil_trim_inside;
            ImageButton filTrimInside = (ImageButton) mainView.findViewById(missingId);
            if (filTrimInside == null) break bind;
            missingId = R.id.fil_trim_outside;
            ImageButton filTrimOutside = (ImageButton) mainView.findViewById(missingId);
            if (filTrimOutside == null) break bind;
            missingId = R.id.filter_buttons_panel;
            ConstraintLayout filterButtonsPanel = (ConstraintLayout) mainView.findViewById(missingId);
            if (filterButtonsPanel == null) break bind;
            // The root itself is the main layout and is passed to the binding twice, as root and
            // as a field.
            ConstraintLayout mainLayout = (ConstraintLayout) mainView;
            missingId = R.id.player_curr_time;
            TextView playerCurrTime = (TextView) mainView.findViewById(missingId);
            if (playerCurrTime == null) break bind;
            missingId = R.id.player_menu;
            ConstraintLayout playerMenu = (ConstraintLayout) mainView.findViewById(missingId);
            if (playerMenu == null) break bind;
            missingId = R.id.player_play;
            ImageButton playerPlay = (ImageButton) mainView.findViewById(missingId);
            if (playerPlay == null) break bind;
            missingId = R.id.player_sep;
            TextView playerSep = (TextView) mainView.findViewById(missingId);
            if (playerSep == null) break bind;
            missingId = R.id.player_slider;
            SeekBar playerSlider = (SeekBar) mainView.findViewById(missingId);
            if (playerSlider == null) break bind;
            missingId = R.id.player_total_time;
            TextView playerTotalTime = (TextView) mainView.findViewById(missingId);
            if (playerTotalTime == null) break bind;
            missingId = R.id.qm_show_markers;
            ImageButton qmShowMarkers = (ImageButton) mainView.findViewById(missingId);
            if (qmShowMarkers == null) break bind;
            missingId = R.id.qm_zoom;
            ImageButton qmZoom = (ImageButton) mainView.findViewById(missingId);
            if (qmZoom == null) break bind;
            missingId = R.id.tracks_container;
            ConstraintLayout tracksContainer = (ConstraintLayout) mainView.findViewById(missingId);
            if (tracksContainer == null) break bind;
            missingId = R.id.trim_buttons;
            ConstraintLayout trimButtons = (ConstraintLayout) mainView.findViewById(missingId);
            if (trimButtons == null) break bind;
            missingId = R.id.voice_track_layout;
            SoundTrackLayout voiceTrackLayout = (SoundTrackLayout) mainView.findViewById(missingId);
            if (voiceTrackLayout == null) break bind;
            binding = new ow(mainLayout, fabAccept, filMoveEndMarker, filMoveStartMarker, filPlaySelection,
                    filTrimInside, filTrimOutside, filterButtonsPanel, mainLayout, playerCurrTime, playerMenu,
                    playerPlay, playerSep, playerSlider, playerTotalTime, qmShowMarkers, qmZoom, tracksContainer,
                    trimButtons, voiceTrackLayout);
            return mainLayout;
        }
        // Only reached on a break; getResourceName turns the numeric id into a readable name for
        // the error.
        String resourceName = mainView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        //Ensure all sliders are removed before we select the action
        removeGlobalSlider();
        // Every item, handled or not, falls through to return true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onSearchStarted();
                break;
            case R.id.action_undo:
                audioPlayer.runIfPlaying(new AudioTrimmerActions(this, 2));
                break;
            case R.id.action_redo:
                audioPlayer.runIfPlaying(new AudioTrimmerActions(this, 3));
                break;
            case R.id.action_cancel:
                cancelTrimming();
                break;
            case R.id.action_help:
                TrimHelpDialog trimHelpDialog = new TrimHelpDialog();
                q1_2.R(getMainActivity(), trimHelpDialog, "TrimHelpDialog");
                break;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull MenuInflater inflater) {
        // Storing the menu lets findMenuItem and updateActionBar reach items later; before this
        // call menu is null.
        inflater.inflate(R.menu.action_bar_audio_trimmer, menu);
        this.menu = menu;
        updateActionBar(false);
    }

    public void refreshMenuState() {
        // The static editingVideo flag picks between rebuilding thumbnails and a full refresh.
        if (EditorViewModel.editingVideo) {
            getMainActivity().getViewModel().rebuildThumbnails();
        } else {
            getMainActivity().getViewModel().refreshAll();
        }
        // Skipped when the options menu has not been created yet.
        if (menu != null) {
            getMainActivity().enableMenuItem(R.id.action_undo, menu);
            getMainActivity().enableMenuItem(R.id.action_redo, menu);
        }
        getMainActivity().clearGlideMemory();
    }

    public void updateUndoRedoItems() {
        //Change states for undo/redo
        MenuItem undoItem = findMenuItem(R.id.action_undo);
        // Undo is enabled only while pendingThumbnails is non-empty and redo only while
        // pendingSubtitles is non-empty.
        if (undoItem != null) q1_2.l(undoItem, getMainActivity().getViewModel().pendingThumbnails.size() > 0);
        MenuItem redoItem = findMenuItem(R.id.action_redo);
        if (redoItem != null) q1_2.l(redoItem, getMainActivity().getViewModel().pendingSubtitles.size() > 0);
    }

    public void showMarkersButton() {
        q1_2.k((ImageButton) binding.p);
        audioPlayer.enableControls();
    }

    public void updateActionBar(boolean trimMode) {
        Menu menu = this.menu;
        // Hide every item first, then re-show only the ones that fit the mode, so no item stays
        // visible from the previous mode.
        if (menu != null) {
            Iterator iterator = MenuKt.iterator(menu);
            while (iterator.hasNext()) ((MenuItem) iterator.next()).setVisible(false);
        }
        // In trim mode the drawer is disabled and the title blanked so the cancel item carries the
        // screen; otherwise the drawer and the trimmer title come back.
        if (trimMode) {
            MenuItem cancel = findMenuItem(R.id.action_cancel);
            if (cancel != null) cancel.setVisible(true);
            getMainActivity().setDrawerEnabled(false, false);
            getMainActivity().setTitle("");
        } else {
            getMainActivity().setDrawerEnabled(true, false);
            getMainActivity().setTitle(R.string.audio_trimmer);
        }
        MenuItem help = findMenuItem(R.id.action_help);
        if (help != null) help.setVisible(true);
        MenuItem undo = findMenuItem(R.id.action_undo);
        if (undo != null) undo.setVisible(true);
        MenuItem redo = findMenuItem(R.id.action_redo);
        if (redo != null) redo.setVisible(true);
        //Change states for undo/redo
        updateUndoRedoItems();
    }

    /**
     * Returns null while the menu is unset, which every caller checks before use.
     */
    public MenuItem findMenuItem(int id) {
        if (menu != null) return menu.findItem(id);
        return null;
    }

    public void removeGlobalSlider() {
        View globalSlider;
        // Loops because several global sliders may be present; each pass removes one until none is
        // found.
        if (isAdded()) {
            while ((globalSlider = ((ConstraintLayout) binding.a).findViewById(R.id.global_slider)) != null) {
                ((ConstraintLayout) binding.a).removeView(globalSlider);
            }
        }
    }

    public void pausePlayer() {
        if (audioPlayer.isPlaying()) audioPlayer.togglePlayback();
    }

    /** The slider's background was tapped (TrimmerClickListener): the slider fades out, as in fadeOutView. */
    public static void onSliderBackgroundClick(View view) {
        fadeOutView(view);
    }

    public final android.content.res.Resources requireResources() {
        return requireContext().getResources();
    }

    /**
     * clearAnimation first drops any running animation so the new 300 ms fade from opaque to
     * transparent replaces it.
     */
    public static void fadeOutView(View view) {
        view.clearAnimation();
        //Create anim callback
        Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setAnimationListener(new RemoveOnAnimationEnd(view));
        view.setAnimation(fadeOutAnimation);
    }

    /**
     * Records whether playback was running before this pause, so a later resume can rely on
     * wasPlayingBeforePause.
     */
    public static void pausePlaybackIfPlaying(AudioTrimmerFragment f) {
        if (f.audioPlayer.isPlaying()) {
            f.audioPlayer.togglePlayback();
            f.wasPlayingBeforePause = true;
        } else {
            f.wasPlayingBeforePause = false;
        }
    }

    public void applyTrimState(AudioTimeline s) {
        int[] thumbnails = s.buildBoundaries();
        // Boundaries come in start/end pairs, so the trim count is half the array length.
        JNI.Companion.updateTrimsArray(thumbnails, thumbnails.length / 2, 0);
        AppDatabase.scaleBoundaries(thumbnails, s.source.sampleRate);
        //Compute and apply filters
        float[] filters = s.buildFloatParams();
        // Each filter takes five floats, so the filter count is the array length divided by five.
        JNI.Companion.updateFiltersArray(filters, filters.length / 5, 0);
        //Compute new duration
        int lastBorder = 0;
        for (int i = 0; i < thumbnails.length; i = i + 2)
            lastBorder += thumbnails[i + 1] - thumbnails[i];
        // With 441000 estimated samples and 300 removed, totalSamples becomes 440700; at 44100 Hz
        // that is about 9.993 s.
        s.source.totalSamples = s.source.estimatedSamples - lastBorder;
        //Update state
        float newDuration = 1f * s.source.totalSamples / s.source.sampleRate;
        audioPlayer.duration = newDuration;
        AudioTrimmerFragment fragment = audioPlayer.fragment;
        ProgressBar slider = (SeekBar) fragment.binding.n;
        // The slider works in milliseconds, so 9.993 s gives a maximum of 9993.
        slider.setMax((int) (audioPlayer.duration * 1000f));
        // Clamps a position past the new end, e.g. 12 s drops to 9.993 s and the slider moves to
        // 9993.
        if (audioPlayer.position > audioPlayer.duration) {
            audioPlayer.position = audioPlayer.duration;
            ((SeekBar) fragment.binding.n).setProgress((int) (audioPlayer.position * 1000f));
        }
        audioPlayer.refreshViews();
        audioPlayer.refreshViews();
        audioPlayer.refreshPlayback();
    }
}
