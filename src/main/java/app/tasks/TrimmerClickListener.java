/*
 * Handles clicks on the audio trimmer screen: the listener is created with an action code, and
 * action 0 dispatches on the clicked view's id while any other code forwards to the fragment's
 * slider-background handler. The id branches read and rewrite the AudioTimeline held by the
 * fragment's voice track layout (markers, playhead pixels, selected filter, filter list), then ask
 * the layout to refit, redraw or update playback. The zoom branch builds a slider overlay whose
 * background gets a new listener with action 1, so taps on that overlay come back through this
 * class and go to the fragment.
 */
package app.tasks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import filters.ShapeFilter;
import filters.FadeFilter;
import filters.Filter;
import filters.RampFilter;
import filters.GainFilter;
import app.audio.playback.AudioTimeline;
import app.checks.Checks;
import h1.SeekBarChangeListener;
import app.media.PlaybackController;
import com.google.android.gms.internal.ads.ow;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.myviews.Envolvente;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.R;

import java.util.ArrayList;

/**
 * Each instance is bound to one fragment and one action code; both are final, so an instance's
 * behaviour never changes after creation.
 */
public final class TrimmerClickListener implements View.OnClickListener {
    /**
     * Action code: 0 dispatches on the clicked view's id; any other value, such as the 1 given to
     * the zoom overlay below, goes to onSliderBackgroundClick.
     */
    public final int action;
    /**
     * Supplies the view binding, the audio player and the main activity; the binding is expected
     * to be non-null whenever a click arrives.
     */
    public final AudioTrimmerFragment fragment;

    public TrimmerClickListener(AudioTrimmerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int initialState = AudioTrimmerFragment.INITIAL_STATE;
                Checks.checkParameterNotNull(this.fragment, "this$0");
                Checks.checkParameterNotNull(view, "view");
                int id = view.getId();
                ow binding = this.fragment.binding;
                Checks.checkNotNull(binding);
                // The voice track layout is fetched once for every id; the marker, play and trim
                // branches all work on this layout's soundTrack.
                SoundTrackLayout soundTrackLayout = (SoundTrackLayout) binding.t;
                Checks.checkNotNullExpression(soundTrackLayout, "binding.voiceTrackLayout");
                // fadeWasHighlighted is only set in the show-markers branch, and hasMasterTrack is
                // only cleared in the play-selection branch when the view model has no
                // audioEditor.
                boolean fadeWasHighlighted = false;
                boolean hasMasterTrack = true;
                // Ids not listed fall to the default at the end of this switch and are ignored.
                switch (id) {
                    case R.id.fab_accept:
                        // Accept only refreshes the fragment's menu state and changes no track
                        // data.
                        this.fragment.refreshMenuState();
                        return;

                    case R.id.fil_move_end_marker:
                        AudioTimeline soundTrack = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack);
                        // The end marker takes the playhead position clamped to 0..contentWidth.
                        // Example: contentWidth 800 and playbackPixels 950 give 800;
                        // playbackPixels -30 gives 0.
                        int max = Math.max(0, soundTrack.playbackPixels);
                        AudioTimeline soundTrack2 = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack2);
                        if (max > soundTrack2.contentWidth) {
                            AudioTimeline soundTrack3 = soundTrackLayout.soundTrack;
                            Checks.checkNotNull(soundTrack3);
                            max = soundTrack3.contentWidth;
                        }
                        AudioTimeline soundTrack4 = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack4);
                        soundTrack4.endMarker = max;
                        AudioTimeline soundTrack5 = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack5);
                        int endMarker = soundTrack5.endMarker;
                        AudioTimeline soundTrack5b = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack5b);
                        // Keeps startMarker no greater than endMarker by pulling the start back
                        // onto the new end, so the selection shrinks to a point instead of
                        // inverting. Example: start 300 and playhead 120 give end 120 and start
                        // 120.
                        if (endMarker < soundTrack5b.startMarker) {
                            AudioTimeline soundTrack6 = soundTrackLayout.soundTrack;
                            Checks.checkNotNull(soundTrack6);
                            AudioTimeline soundTrack7 = soundTrackLayout.soundTrack;
                            Checks.checkNotNull(soundTrack7);
                            soundTrack6.startMarker = soundTrack7.endMarker;
                        }
                        // Both markers are final before the selected filter is refitted and
                        // playback updated, so those calls see the clamped values.
                        soundTrackLayout.fitSelectedFilter();
                        soundTrackLayout.updatePlayback();
                        return;

                    case R.id.fil_move_start_marker:
                        AudioTimeline soundTrack8 = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack8);
                        // Same clamp as for the end marker, applied to the start: the playhead
                        // pixel bounded to 0..contentWidth.
                        int max2 = Math.max(0, soundTrack8.playbackPixels);
                        AudioTimeline soundTrack9 = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack9);
                        if (max2 > soundTrack9.contentWidth) {
                            AudioTimeline soundTrack10 = soundTrackLayout.soundTrack;
                            Checks.checkNotNull(soundTrack10);
                            max2 = soundTrack10.contentWidth;
                        }
                        AudioTimeline soundTrack11 = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack11);
                        soundTrack11.startMarker = max2;
                        AudioTimeline soundTrack12 = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack12);
                        int startMarker = soundTrack12.startMarker;
                        AudioTimeline soundTrack12b = soundTrackLayout.soundTrack;
                        Checks.checkNotNull(soundTrack12b);
                        // Mirror rule: a start past the end pushes the end forward onto it.
                        // Example: end 200, playhead 500 and contentWidth 800 give start 500 and
                        // end 500.
                        if (startMarker > soundTrack12b.endMarker) {
                            AudioTimeline soundTrack13 = soundTrackLayout.soundTrack;
                            Checks.checkNotNull(soundTrack13);
                            AudioTimeline soundTrack14 = soundTrackLayout.soundTrack;
                            Checks.checkNotNull(soundTrack14);
                            soundTrack13.endMarker = soundTrack14.startMarker;
                        }
                        soundTrackLayout.fitSelectedFilter();
                        soundTrackLayout.updatePlayback();
                        return;

                    case R.id.fil_play_selection:
                        // Pauses first and sets stopAtEnd on the track before the seek, so the
                        // flag is already in place when playback is toggled.
                        this.fragment.pausePlayer();
                        AudioTimeline soundTrack15 = soundTrackLayout.getSoundTrack();
                        Checks.checkNotNull(soundTrack15);
                        soundTrack15.stopAtEnd = true;
                        // Without an audioEditor in the view model the seek uses the track's own
                        // start marker; with one it uses the master start marker. Either way the
                        // value is in seconds and goes to setPlaybackTime2 before togglePlayback.
                        if (this.fragment.requireMainActivity().getViewModel().audioEditor == null) {
                            hasMasterTrack = false;
                        }
                        float masterStartMarkerSeconds = hasMasterTrack ? soundTrackLayout.getMasterStartMarkerSeconds() : soundTrackLayout.getStartMakerSeconds();
                        PlaybackController playbackController = this.fragment.audioPlayer;
                        // audioPlayer is read twice; if it is null at either read,
                        // throwUninitialized is called and, should that return, throw null raises
                        // a NullPointerException, so the branch never goes on without a player.
                        if (playbackController != null) {
                            playbackController.setPlaybackTime2(masterStartMarkerSeconds);
                            PlaybackController playbackController2 = this.fragment.audioPlayer;
                            if (playbackController2 != null) {
                                playbackController2.togglePlayback();
                                return;
                            } else {
                                Checks.throwUninitialized("audioPlayer");
                                throw null;
                            }
                        } else {
                            Checks.throwUninitialized("audioPlayer");
                            throw null;
                        }

                    case R.id.fil_trim_inside:
                        PlaybackController playbackController3 = this.fragment.audioPlayer;
                        if (playbackController3 != null) {
                            // The inside button passes 1 and the outside button below passes 0 as
                            // the task's third argument; in both cases the task is handed to the
                            // player's runIfPlaying rather than run here.
                            playbackController3.runIfPlaying(new TrimmerActionTask(this.fragment, soundTrackLayout, 1));
                            return;
                        } else {
                            Checks.throwUninitialized("audioPlayer");
                            throw null;
                        }

                    case R.id.fil_trim_outside:
                        PlaybackController playbackController4 = this.fragment.audioPlayer;
                        if (playbackController4 != null) {
                            playbackController4.runIfPlaying(new TrimmerActionTask(this.fragment, soundTrackLayout, 0));
                            return;
                        } else {
                            Checks.throwUninitialized("audioPlayer");
                            throw null;
                        }

                    case R.id.qm_show_markers:
                        ow binding2 = this.fragment.binding;
                        Checks.checkNotNull(binding2);
                        // Nothing in the track is touched until the waveform is ready; the q1_2
                        // calls at the end of this case still run either way.
                        if (((SoundTrackLayout) binding2.t).getWaveformReady()) {
                            ow binding3 = this.fragment.binding;
                            Checks.checkNotNull(binding3);
                            SoundTrackLayout soundTrackLayout2 = (SoundTrackLayout) binding3.t;
                            AudioTimeline soundTrack16 = soundTrackLayout2.soundTrack;
                            Checks.checkNotNull(soundTrack16);
                            int playheadX = soundTrack16.playbackPixels;
                            boolean playheadInTrack;
                            // The playhead counts as inside the track from pixel 0 up to 4 pixels
                            // past contentWidth. Example: contentWidth 800 accepts 804 but not
                            // 805, and any negative value is rejected.
                            if (playheadX >= 0) {
                                AudioTimeline soundTrack17 = soundTrackLayout2.soundTrack;
                                Checks.checkNotNull(soundTrack17);
                                playheadInTrack = playheadX <= soundTrack17.contentWidth + 4;
                            } else {
                                playheadInTrack = false;
                            }
                            if (playheadInTrack) {
                                // The view model's audioEditor must be non-null here; its trimMode
                                // is switched on before the layout handles the tap.
                                AudioTimeline masterTrack = this.fragment.requireMainActivity().getViewModel().audioEditor;
                                Checks.checkNotNull(masterTrack);
                                masterTrack.trimMode = true;
                                ow binding4 = this.fragment.binding;
                                Checks.checkNotNull(binding4);
                                // All filter work needs handleTap to return true; otherwise the
                                // case goes straight to updateActionBar.
                                if (((SoundTrackLayout) binding4.t).handleTap()) {
                                    ow binding5 = this.fragment.binding;
                                    Checks.checkNotNull(binding5);
                                    SoundTrackLayout soundTrackLayout3 = (SoundTrackLayout) binding5.t;
                                    AudioTimeline soundTrack18 = soundTrackLayout3.soundTrack;
                                    filterBlock:
                                    {
                                        // A null soundTrack skips every filter step and goes to
                                        // the else branch at the end of the block, which hides the
                                        // envelope's control points.
                                        if (soundTrack18 != null) {
                                            Filter filter = soundTrack18.filterWithMarker;
                                            if (filter instanceof FadeFilter) {
                                                Checks.checkNotNull(filter);
                                                // A FadeFilter carrying this exact id gets id -1 and
                                                // sets fadeWasHighlighted; if that filter is of kind
                                                // 1, the branch below then shows the control points
                                                // instead of toggling them off.
                                                if (filter.id == 1879048192) {
                                                    AudioTimeline soundTrack19 = soundTrackLayout3.soundTrack;
                                                    Checks.checkNotNull(soundTrack19);
                                                    Filter filter2 = soundTrack19.filterWithMarker;
                                                    Checks.checkNotNull(filter2);
                                                    filter2.id = -1;
                                                    fadeWasHighlighted = true;
                                                }
                                            }
                                            AudioTimeline soundTrack20 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack20);
                                            Filter filter3 = soundTrack20.filterWithMarker;
                                            // Gain of the replacement filter; it stays 1.0 when
                                            // nothing is selected or the selected filter is a
                                            // RampFilter or ShapeFilter.
                                            float gain = 1.0f;
                                            Filter previousFilter;
                                            boolean removed;
                                            if (filter3 != null) {
                                                AudioTimeline soundTrack21 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack21);
                                                Filter filter4 = soundTrack21.filterWithMarker;
                                                Checks.checkNotNull(filter4);
                                                // Kind 1 changes no filters: it only shows or hides
                                                // the control points and leaves the labelled block,
                                                // skipping removal and the new GainFilter, while
                                                // updateActionBar still runs afterwards.
                                                if (1 == filter4.getKind()) {
                                                    // Filters of this kind only toggle the envelope's control points
                                                    if (fadeWasHighlighted || !soundTrackLayout3.getEnvolvente().getControlPointsVisible()) {
                                                        // Points are shown if the fade id was just cleared
                                                        // or if they were hidden; otherwise they are hidden,
                                                        // so repeated taps alternate.
                                                        Envolvente envolvente = soundTrackLayout3.getEnvolvente();
                                                        envolvente.controlPointsVisible = true;
                                                        System.currentTimeMillis();
                                                        envolvente.invalidate();
                                                        break filterBlock;
                                                    }
                                                    Envolvente envolvente2 = soundTrackLayout3.getEnvolvente();
                                                    envolvente2.controlPointsVisible = false;
                                                    System.currentTimeMillis();
                                                    envolvente2.invalidate();
                                                    break filterBlock;
                                                }
                                                AudioTimeline soundTrack22 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack22);
                                                // RampFilter and ShapeFilter are only null-checked;
                                                // no value is taken from them.
                                                if (soundTrack22.filterWithMarker instanceof RampFilter) {
                                                    AudioTimeline soundTrack23 = soundTrackLayout3.soundTrack;
                                                    Checks.checkNotNull(soundTrack23);
                                                    Checks.checkNotNull((RampFilter) soundTrack23.filterWithMarker);
                                                    AudioTimeline soundTrack24 = soundTrackLayout3.soundTrack;
                                                    Checks.checkNotNull(soundTrack24);
                                                    Checks.checkNotNull((RampFilter) soundTrack24.filterWithMarker);
                                                } else {
                                                    AudioTimeline soundTrack25 = soundTrackLayout3.soundTrack;
                                                    Checks.checkNotNull(soundTrack25);
                                                    if (soundTrack25.filterWithMarker instanceof ShapeFilter) {
                                                        AudioTimeline soundTrack26 = soundTrackLayout3.soundTrack;
                                                        Checks.checkNotNull(soundTrack26);
                                                        Checks.checkNotNull((ShapeFilter) soundTrack26.filterWithMarker);
                                                        AudioTimeline soundTrack27 = soundTrackLayout3.soundTrack;
                                                        Checks.checkNotNull(soundTrack27);
                                                        Checks.checkNotNull((ShapeFilter) soundTrack27.filterWithMarker);
                                                    } else {
                                                        AudioTimeline soundTrack28 = soundTrackLayout3.soundTrack;
                                                        Checks.checkNotNull(soundTrack28);
                                                        // The replacement inherits the old level: a
                                                        // GainFilter's value or a FadeFilter's startValue.
                                                        // Example: a selected GainFilter at 0.5 is replaced
                                                        // by a new GainFilter at 0.5.
                                                        if (soundTrack28.filterWithMarker instanceof GainFilter) {
                                                            AudioTimeline soundTrack29 = soundTrackLayout3.soundTrack;
                                                            Checks.checkNotNull(soundTrack29);
                                                            GainFilter volumeFilter = (GainFilter) soundTrack29.filterWithMarker;
                                                            Checks.checkNotNull(volumeFilter);
                                                            gain = volumeFilter.value;
                                                        } else {
                                                            AudioTimeline soundTrack30 = soundTrackLayout3.soundTrack;
                                                            Checks.checkNotNull(soundTrack30);
                                                            // A FadeFilter reaches this test only when its kind
                                                            // is not 1, since kind 1 already left the block.
                                                            if (soundTrack30.filterWithMarker instanceof FadeFilter) {
                                                                AudioTimeline soundTrack31 = soundTrackLayout3.soundTrack;
                                                                Checks.checkNotNull(soundTrack31);
                                                                FadeFilter fadeFilter = (FadeFilter) soundTrack31.filterWithMarker;
                                                                Checks.checkNotNull(fadeFilter);
                                                                gain = fadeFilter.startValue;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Drop the selected filter, remembering its predecessor
                                                AudioTimeline soundTrack32 = soundTrackLayout3.soundTrack;
                                                // original is read before removeFilter so the
                                                // predecessor link survives the removal; clearing
                                                // filterWithMarker and setting removed mark this as
                                                // a replacement rather than a first add.
                                                Checks.checkNotNull(soundTrack32);
                                                Filter filter5 = soundTrack32.filterWithMarker;
                                                Checks.checkNotNull(filter5);
                                                previousFilter = filter5.original;
                                                AudioTimeline soundTrack33 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack33);
                                                // The old filter leaves the layout and the visible
                                                // set is rebuilt before the new GainFilter exists,
                                                // so this rebuild sees the track without either.
                                                soundTrackLayout3.removeFilter(soundTrack33.filterWithMarker);
                                                AudioTimeline soundTrack34 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack34);
                                                soundTrack34.rebuildVisibleFilters();
                                                AudioTimeline soundTrack35 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack35);
                                                soundTrack35.filterWithMarker = null;
                                                removed = true;
                                            } else {
                                                // No filter selected: the new filter gets no
                                                // predecessor and its start is never adjusted later.
                                                previousFilter = null;
                                                removed = false;
                                            }
                                            // Add a volume filter spanning the markers and select it
                                            AudioTimeline soundTrack36 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack36);
                                            AudioTimeline soundTrack37 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack37);
                                            // Marker pixels become sample indices through
                                            // pixelsToSamples, so the new filter covers the span
                                            // between the start and end markers.
                                            int startSample = soundTrack36.pixelsToSamples(soundTrack37.startMarker);
                                            AudioTimeline soundTrack38 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack38);
                                            AudioTimeline soundTrack39 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack39);
                                            int endSample = soundTrack38.pixelsToSamples(soundTrack39.endMarker);
                                            // Example: markers at pixels 100 and 400 become their
                                            // start and end samples, and the filter carries the
                                            // gain chosen above.
                                            GainFilter newFilter = new GainFilter(startSample, endSample, gain);
                                            AudioTimeline soundTrack40 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack40);
                                            soundTrack40.allFilters.add(newFilter);
                                            // The new filter is appended to the track's list and
                                            // also applied to the waveform view, which is
                                            // invalidated so it redraws.
                                            soundTrackLayout3.getWaveform().applyFilter(newFilter);
                                            soundTrackLayout3.getWaveform().invalidate();
                                            AudioTimeline soundTrack41 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack41);
                                            AudioTimeline soundTrack42 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack42);
                                            ArrayList filters = soundTrack42.allFilters;
                                            AudioTimeline soundTrack43 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack43);
                                            // The last element of allFilters is the filter just
                                            // appended by add, and it becomes the selected filter.
                                            soundTrack41.filterWithMarker = (Filter) filters.get(soundTrack43.allFilters.size() - 1);
                                            AudioTimeline soundTrack44 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack44);
                                            AudioTimeline soundTrack45 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack45);
                                            Filter filter6 = soundTrack45.filterWithMarker;
                                            Checks.checkNotNull(filter6);
                                            // The marker sits at the current selection sample, or
                                            // at the filter's midpoint when selectionSamples is
                                            // -1. Example: start 1000, end 5000 and no selection
                                            // give 3000.
                                            int anchorX = soundTrack44.selectionSamples;
                                            if (anchorX != -1) {
                                                filter6.markerPos = anchorX;
                                            } else {
                                                filter6.markerPos = (filter6.start + filter6.end) / 2;
                                            }
                                            soundTrackLayout3.getEnvolvente().setSelected(true);
                                            int savedStart;
                                            // During a replacement the new filter's start is saved
                                            // and temporarily set to selectionSamples, even -1, so
                                            // the rebuildVisibleFilters call below sees that
                                            // value; the saved start is put back right after.
                                            // Example: a filter spanning 1000..5000 with
                                            // selectionSamples 2500 is rebuilt with start 2500,
                                            // then restored to 1000.
                                            if (removed) {
                                                AudioTimeline soundTrack46 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack46);
                                                Filter filter7 = soundTrack46.filterWithMarker;
                                                Checks.checkNotNull(filter7);
                                                savedStart = filter7.start;
                                                AudioTimeline soundTrack47 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack47);
                                                Filter filter8 = soundTrack47.filterWithMarker;
                                                Checks.checkNotNull(filter8);
                                                AudioTimeline soundTrack48 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack48);
                                                filter8.start = soundTrack48.selectionSamples;
                                            } else {
                                                savedStart = 0;
                                            }
                                            // Links the old filter's predecessor and the new
                                            // filter both ways: replacement points forward to the
                                            // new filter, original points back.
                                            if (previousFilter != null) {
                                                AudioTimeline soundTrack49 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack49);
                                                previousFilter.replacement = soundTrack49.filterWithMarker;
                                                AudioTimeline soundTrack50 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack50);
                                                Filter filter9 = soundTrack50.filterWithMarker;
                                                Checks.checkNotNull(filter9);
                                                filter9.original = previousFilter;
                                            }
                                            AudioTimeline soundTrack51 = soundTrackLayout3.soundTrack;
                                            Checks.checkNotNull(soundTrack51);
                                            // The visible set is rebuilt once more now that the
                                            // new filter is in allFilters and linked to its
                                            // predecessor.
                                            soundTrack51.rebuildVisibleFilters();
                                            if (removed) {
                                                AudioTimeline soundTrack52 = soundTrackLayout3.soundTrack;
                                                Checks.checkNotNull(soundTrack52);
                                                Filter filter10 = soundTrack52.filterWithMarker;
                                                Checks.checkNotNull(filter10);
                                                // Restores the marker-derived start, so the stored
                                                // filter again spans startMarker to endMarker.
                                                filter10.start = savedStart;
                                            }
                                            // Control points are shown and the layout is told the
                                            // filters changed; playback is updated last.
                                            Envolvente envolvente3 = soundTrackLayout3.getEnvolvente();
                                            envolvente3.controlPointsVisible = true;
                                            System.currentTimeMillis();
                                            envolvente3.invalidate();
                                            soundTrackLayout3.onFiltersChanged();
                                            soundTrackLayout3.updatePlayback();
                                        } else {
                                            // Only with no track are the points hidden: a filter added or
                                            // toggled above keeps its points shown.
                                            ow binding6 = this.fragment.binding;
                                            Checks.checkNotNull(binding6);
                                            Envolvente envolvente4 = ((SoundTrackLayout) binding6.t).getEnvolvente();
                                            envolvente4.controlPointsVisible = false;
                                            System.currentTimeMillis();
                                            envolvente4.invalidate();
                                        }
                                    }
                                }
                                // Runs whenever the playhead was inside the track, whether or not
                                // handleTap returned true.
                                this.fragment.updateActionBar(true);
                            }
                        }
                        ow binding7 = this.fragment.binding;
                        Checks.checkNotNull(binding7);
                        // These three q1_2 calls on the show-markers button, the trim panel and
                        // the accept button run even when the waveform is not ready or the
                        // playhead lies outside the track.
                        ImageButton imageButton = (ImageButton) binding7.p;
                        Checks.checkNotNullExpression(imageButton, "binding.qmShowMarkers");
                        q1_2.y(imageButton, null);
                        ow binding8 = this.fragment.binding;
                        Checks.checkNotNull(binding8);
                        ConstraintLayout trimButtons = (ConstraintLayout) binding8.s;
                        Checks.checkNotNullExpression(trimButtons, "binding.trimButtons");
                        q1_2.X(trimButtons);
                        ow binding9 = this.fragment.binding;
                        Checks.checkNotNull(binding9);
                        ImageButton imageButton2 = (ImageButton) binding9.b;
                        Checks.checkNotNullExpression(imageButton2, "binding.fabAccept");
                        q1_2.y(imageButton2, null);
                        return;

                    case R.id.qm_zoom:
                        // Zoom pauses playback even when the waveform is not ready; the anchor
                        // math below only runs once it is.
                        this.fragment.pausePlayer();
                        ow binding10 = this.fragment.binding;
                        Checks.checkNotNull(binding10);
                        if (((SoundTrackLayout) binding10.t).getWaveformReady()) {
                            ow binding11 = this.fragment.binding;
                            Checks.checkNotNull(binding11);
                            SoundTrackLayout soundTrackLayout4 = (SoundTrackLayout) binding11.t;
                            AudioTimeline soundTrack53 = soundTrackLayout4.soundTrack;
                            Checks.checkNotNull(soundTrack53);
                            int playhead = soundTrack53.playbackPixels;
                            AudioTimeline soundTrack54 = soundTrackLayout4.soundTrack;
                            Checks.checkNotNull(soundTrack54);
                            // Playhead position relative to the visible waveform. Example:
                            // playbackPixels 1300, scrollOffset 1000 and leftPadding 20 give 280,
                            // which is on screen for a width of 800.
                            int visiblePlayhead = playhead - (soundTrack54.scrollOffset + soundTrack54.leftPadding);
                            int width = soundTrackLayout4.getWaveform().getWidth();
                            // Visible means 0 to width inclusive; a playhead scrolled off either
                            // side takes the else branch.
                            if (visiblePlayhead >= 0 && visiblePlayhead <= width) {
                                // Keep the visible playhead as zoom center, unless it sits near an edge
                                AudioTimeline soundTrack55 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack55);
                                AudioTimeline soundTrack56 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack56);
                                soundTrackLayout4.masterPlayheadSample = soundTrack55.pixelsToSamples(soundTrack56.playbackPixels);
                                // A playhead in the outer quarters is replaced by the view centre
                                // as the anchor position, while the anchor sample stays at the
                                // playhead. Example: width 800 keeps 280 since 200 ≤ 280 ≤ 600,
                                // but 150 or 650 become 400.
                                if (((float) visiblePlayhead) < ((float) width) / 4.0f || ((float) visiblePlayhead) > ((float) width) * 0.75f) {
                                    visiblePlayhead = width / 2;
                                }
                                soundTrackLayout4.masterPlayheadPosition = visiblePlayhead;
                            } else {
                                AudioTimeline soundTrack57 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack57);
                                // Off-screen playhead: the anchor is the content pixel under the
                                // view centre, or half the content width if that lies past the
                                // end. Example: width 800, scrollOffset 1000 and leftPadding 20
                                // give 1420; with contentWidth 1200 it becomes 600.
                                int center = (width / 2) + soundTrack57.scrollOffset + soundTrack57.leftPadding;
                                AudioTimeline soundTrack58 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack58);
                                if (center > soundTrack58.contentWidth) {
                                    AudioTimeline soundTrack59 = soundTrackLayout4.soundTrack;
                                    Checks.checkNotNull(soundTrack59);
                                    center = soundTrack59.contentWidth / 2;
                                }
                                AudioTimeline soundTrack60 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack60);
                                soundTrackLayout4.masterPlayheadSample = soundTrack60.pixelsToSamples(center);
                                // The off-screen case always anchors at the view centre, width /
                                // 2.
                                soundTrackLayout4.masterPlayheadPosition = width / 2;
                            }
                            AudioTimeline soundTrack61 = soundTrackLayout4.soundTrack;
                            Checks.checkNotNull(soundTrack61);
                            // With a selected filter, both marker positions are also saved as
                            // samples in fadeInSample and fadeOutSample.
                            if (soundTrack61.filterWithMarker != null) {
                                AudioTimeline soundTrack62 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack62);
                                AudioTimeline soundTrack63 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack63);
                                soundTrackLayout4.fadeInSample = soundTrack62.pixelsToSamples(soundTrack63.startMarker);
                                AudioTimeline soundTrack64 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack64);
                                AudioTimeline soundTrack65 = soundTrackLayout4.soundTrack;
                                Checks.checkNotNull(soundTrack65);
                                soundTrackLayout4.fadeOutSample = soundTrack64.pixelsToSamples(soundTrack65.endMarker);
                            }
                            AudioTimeline soundTrack66 = soundTrackLayout4.soundTrack;
                            Checks.checkNotNull(soundTrack66);
                            AudioTimeline soundTrack67 = soundTrackLayout4.soundTrack;
                            Checks.checkNotNull(soundTrack67);
                            soundTrack66.pixelsToSamples(soundTrack67.leftPadding);
                        }
                        // The fragment's removeGlobalSlider is called before a new overlay is
                        // added to the root layout.
                        this.fragment.removeGlobalSlider();
                        ow binding12 = this.fragment.binding;
                        Checks.checkNotNull(binding12);
                        // binding.a is the root ConstraintLayout that receives the overlay.
                        ConstraintLayout constraintLayout = (ConstraintLayout) binding12.a;
                        Checks.checkNotNullExpression(constraintLayout, "binding.root");
                        ow binding13 = this.fragment.binding;
                        Checks.checkNotNull(binding13);
                        int zoomLevel;
                        // Slider progress runs opposite to the layout's zoom level: progress = 4 -
                        // zoom level, so zoom level 1 shows as 3; a waveform that is not ready
                        // starts at the middle value 2.
                        if (((SoundTrackLayout) binding13.t).getWaveformReady()) {
                            ow binding14 = this.fragment.binding;
                            Checks.checkNotNull(binding14);
                            zoomLevel = 4 - ((SoundTrackLayout) binding14.t).getZoomLevel();
                        } else {
                            zoomLevel = 2;
                        }
                        // The overlay is a new ConstraintLayout built in code on every zoom click,
                        // holding only the seek bar.
                        ConstraintLayout constraintLayout2 = new ConstraintLayout(this.fragment.requireMainActivity());
                        // The overlay gets the global_slider id, which the seek bar's constraints
                        // below refer to.
                        constraintLayout2.setId(R.id.global_slider);
                        constraintLayout2.setBackgroundColor(1711276032);
                        q1_2.x(constraintLayout2);
                        SeekBar seekBar = new SeekBar(this.fragment.requireMainActivity());
                        // The maximum of 4 matches the 4 used in the inversion above.
                        seekBar.setMax(4);
                        seekBar.setProgress(zoomLevel);
                        seekBar.setBackgroundResource(R.drawable.selector_slider_bg);
                        int dimensionPixelSize = this.fragment.requireResources().getDimensionPixelSize(R.dimen.volume_slider_height);
                        // The seek bar is MATCH_PARENT wide (-1) and as tall as
                        // volume_slider_height, constrained to all four sides of the overlay so it
                        // sits centred vertically.
                        ConstraintLayout.LayoutParams sliderParams = new ConstraintLayout.LayoutParams(-1, dimensionPixelSize);
                        sliderParams.startToStart = R.id.global_slider;
                        sliderParams.topToTop = R.id.global_slider;
                        sliderParams.endToEnd = R.id.global_slider;
                        sliderParams.bottomToBottom = R.id.global_slider;
                        // Side margins are half the bar height. Example: a height of 48 px gives
                        // 24 px on each side.
                        int margin = dimensionPixelSize / 2;
                        sliderParams.rightMargin = margin;
                        sliderParams.leftMargin = margin;
                        // Zero width and height with constraints on all four sides of main_layout
                        // make the overlay stretch to that layout's bounds.
                        ConstraintLayout.LayoutParams overlayParams = new ConstraintLayout.LayoutParams(0, 0);
                        overlayParams.startToStart = R.id.main_layout;
                        overlayParams.topToTop = R.id.main_layout;
                        overlayParams.endToEnd = R.id.main_layout;
                        overlayParams.bottomToBottom = R.id.main_layout;
                        // Seek bar changes go to SeekBarChangeListener mode 2; taps on the overlay
                        // outside the bar reach a TrimmerClickListener with action 1, which ends
                        // in the default branch below.
                        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this.fragment, 2));
                        constraintLayout2.setOnClickListener(new TrimmerClickListener(this.fragment, 1));
                        // The bar is added to the overlay before the overlay joins the root, and
                        // bringToFront puts the overlay above the root's other children.
                        constraintLayout2.addView(seekBar, sliderParams);
                        constraintLayout.addView(constraintLayout2, overlayParams);
                        constraintLayout2.bringToFront();
                        q1_2.X(constraintLayout2);
                        return;

                    default:
                        return;
                }

            default:
                // Any action other than 0, here the overlay background listener, forwards the
                // clicked view to the fragment's static onSliderBackgroundClick.
                int state = AudioTrimmerFragment.INITIAL_STATE;
                Checks.checkParameterNotNull(this.fragment, "this$0");
                Checks.checkParameterNotNull(view, "view");
                AudioTrimmerFragment.onSliderBackgroundClick(view);
                return;
        }
    }
}
