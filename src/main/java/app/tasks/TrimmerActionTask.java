/*
 * Carries out one of two edits on the marked filter of the trimmer's sound track, then refreshes
 * the fragment state. Mode 0 resolves overlaps with existing filters and then keeps only the
 * marked range by adding two TrimFilter objects around it. Any other mode turns the marked filter
 * itself into a TrimFilter that keeps the same range and links. Both paths read the marker from
 * the layout's AudioTimeline, and both end by re-enabling auto scroll when an audio editor exists
 * and notifying the view model. invoke takes no arguments and simply runs runAction.
 */
package app.tasks;

import com.google.android.gms.internal.ads.ow;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.myviews.Envolvente;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.MainActivity;
import app.audio.playback.AudioSource;
import app.audio.playback.AudioTimeline;
import app.media.PlaybackController;

import java.util.ArrayList;
import java.util.Iterator;

public final class TrimmerActionTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * 0 trims the track down to the marked range; every other value converts the marked filter
     * into a TrimFilter.
     */
    public final int mode;
    public final AudioTrimmerFragment fragment;
    public final com.pellania.myviews.SoundTrackLayout layout;

    public final void runAction() {
        int mode = this.mode;
        SoundTrackLayout layout = this.layout;
        AudioTrimmerFragment fragment = this.fragment;
        // Set only in the conversion path, to the last filter of the track.
        filters.Filter lastFilter = null;
        // Lower bound used when clamping the restored scroll offsets.
        int zeroOffset = 0;
        switch (mode) {
            case 0:
                {
                    int initialState = AudioTrimmerFragment.INITIAL_STATE;
                    fragment.getClass();
                    AudioTimeline soundTrack = layout.getSoundTrack();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack);
                    // Scroll positions are captured before any filter changes, so they can be
                    // restored relative to the kept range afterwards.
                    int startOffset = soundTrack.scrollOffset;
                    int extraOffsetInSamples = layout.getExtraOffsetInSamples();
                    AudioTimeline soundTrack1 = layout.getSoundTrack();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack1);
                    filters.Filter marker = soundTrack1.filterWithMarker;
                    // Without a marker the trim is skipped and only the closing refresh runs.
                    if (marker != null) {
                        int markerStart = marker.start;
                        int markerEnd = marker.end;
                        AudioTimeline soundTrack2 = layout.getSoundTrack();
                        kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack2);
                        // The marker's start, converted from samples to frames, is later
                        // subtracted from the saved scroll offsets.
                        int startFrames = soundTrack2.framesFromSamples(markerStart);
                        AudioTimeline timeline = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline);
                        ArrayList list;
                        if (timeline.filterWithMarker == null) {
                            list = new ArrayList<>();
                        } else {
                            AudioTimeline timeline1 = layout.soundTrack;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(timeline1);
                            AudioTimeline timeline2 = layout.soundTrack;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(timeline2);
                            filters.Filter markerFilter = timeline2.filterWithMarker;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(markerFilter);
                            // A marked filter that another filter overlaps counts as covered when
                            // covers says so. A marker without such a filter goes through the scan
                            // below instead.
                            filters.Filter parentFilter = markerFilter.overlappedBy;
                            boolean covered;
                            if (parentFilter == null) {
                                // true when no filter has fades and the marked filter keeps all its gains at 1.0
                                Iterator iterator = timeline1.allFilters.iterator();
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        if (markerFilter instanceof filters.GainFilter) {
                                            if (((filters.GainFilter) markerFilter).value == 1.0F) {
                                                covered = true;
                                                break;
                                            }
                                        } else if (markerFilter instanceof filters.FadeFilter) {
                                            filters.FadeFilter fade = (filters.FadeFilter) markerFilter;
                                            if ((fade.startValue == 1.0F ? 1 : 0) != 0 && (fade.endValue == 1.0F ? 1 : 0) != 0) {
                                                covered = true;
                                                break;
                                            }
                                        } else if (markerFilter instanceof filters.RampFilter) {
                                            filters.RampFilter eq = (filters.RampFilter) markerFilter;
                                            if ((eq.startValue == 1.0F ? 1 : 0) != 0 && (eq.endValue == 1.0F ? 1 : 0) != 0) {
                                                covered = true;
                                                break;
                                            }
                                        } else if (markerFilter instanceof filters.ShapeFilter) {
                                            filters.ShapeFilter echo = (filters.ShapeFilter) markerFilter;
                                            if ((echo.startValue == 1.0F ? 1 : 0) != 0 && (echo.endValue == 1.0F ? 1 : 0) != 0) {
                                                covered = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        filters.Filter other = (filters.Filter) iterator.next();
                                        // Any filter with a nonzero trimStart or trimEnd ends the
                                        // scan with covered false. Once all filters pass, the
                                        // marker's own values decide, and a filter type not
                                        // checked here also gives false.
                                        if (other.trimStart == 0 && other.trimEnd == 0) {
                                            continue;
                                        }
                                    }
                                    covered = false;
                                    break;
                                }
                            } else {
                                covered = markerFilter.covers(parentFilter);
                            }
                            // A covered marker only clears the selection and adds no undo entries.
                            // Otherwise the filters returned by applyOverlap start the undo list,
                            // and the envelope selection and the marker are reset.
                            if (covered) {
                                layout.clearSelection();
                                list = new ArrayList<>();
                            } else {
                                AudioTimeline timeline3 = layout.soundTrack;
                                kotlin.jvm.internal.Intrinsics.checkNotNull(timeline3);
                                AudioTimeline timeline4 = layout.soundTrack;
                                kotlin.jvm.internal.Intrinsics.checkNotNull(timeline4);
                                filters.Filter marker2 = timeline4.filterWithMarker;
                                kotlin.jvm.internal.Intrinsics.checkNotNull(marker2);
                                list = timeline3.applyOverlap(marker2, false);
                                layout.redrawEnvelope();
                                Envolvente envolvente = layout.getEnvolvente();
                                envolvente.points = null;
                                envolvente.invalidate();
                                layout.getEnvolvente().setSelected(false);
                                AudioTimeline timeline5 = layout.soundTrack;
                                kotlin.jvm.internal.Intrinsics.checkNotNull(timeline5);
                                timeline5.filterWithMarker = null;
                            }
                        }
                        // This trim removes the audio before the marker start, and the second trim
                        // removes what follows the marker end.
                        filters.TrimFilter leftTrim = new filters.TrimFilter(0, markerStart);
                        int trimLength = leftTrim.end - leftTrim.start;
                        AudioTimeline timeline1 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline1);
                        AudioSource source = timeline1.source;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(source);
                        // Both bounds of the right trim are shifted left by the left trim's
                        // length. For example, if the left trim spans 0 to 1000, a marker ending
                        // at 3000 in a 10000-sample source gives a right trim from 2000 to 9000.
                        int rightEnd = source.totalSamples - trimLength;
                        filters.TrimFilter rightTrim = new filters.TrimFilter(markerEnd - trimLength, rightEnd);
                        // Each trim is bound to the filters it contains before it is added to the
                        // layout.
                        layout.bindContainedFilters(leftTrim);
                        layout.addFilter(leftTrim);
                        layout.bindContainedFilters(rightTrim);
                        layout.addFilter(rightTrim);
                        // The list now holds any overlap results plus both trims, so a single
                        // AddFiltersAction undoes the whole edit.
                        list.add(leftTrim);
                        list.add(rightTrim);
                        MainActivity activity = fragment.getMainActivity();
                        kotlin.jvm.internal.Intrinsics.checkNotNull(layout.getSoundTrack());
                        app.undo.AddFiltersAction addAction = new app.undo.AddFiltersAction(activity, list);
                        fragment.getMainActivity().pushUndoAction(addAction);
                        // The offset is reset to the start here, and the audio-editor branch below
                        // may set a new one.
                        layout.setOffset(0);
                        fragment.updateUndoRedoItems();
                        fragment.getMainActivity();
                        // Pending subtitles are released after the undo push, and the undo menu is
                        // refreshed before and after that call.
                        MainActivity.releaseAll(fragment.getMainActivity().getViewModel().pendingSubtitles);
                        fragment.updateUndoRedoItems();
                        PlaybackController player = fragment.audioPlayer;
                        // audioPlayer is a late-initialised property, and reading it before
                        // assignment throws.
                        if (player == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioPlayer");
                            throw null;
                        }
                        // Playback restarts at the beginning of the trimmed track.
                        player.seekTo(0.0F);
                        if (fragment.getMainActivity().getViewModel().audioEditor != null) {
                            // The saved offset is moved back by the marker's start in frames and
                            // clamped at zero. For example, a scroll of 500 with startFrames 200
                            // gives 300, and with startFrames 800 gives 0. The reel index decides
                            // whether the main offset or the extra offset is set.
                            if (layout.getNReel() == 0) {
                                int offset = startOffset - startFrames;
                                layout.setOffset(offset >= 0 ? offset : zeroOffset);
                            } else {
                                int extraOffset = extraOffsetInSamples - startFrames;
                                layout.setExtraOffset(extraOffset >= 0 ? extraOffset : zeroOffset);
                            }
                            layout.startScrollAnimation();
                        } else if (layout.getNReel() == 1) {
                            AudioTimeline soundTrack3 = layout.getSoundTrack();
                            kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack3);
                            layout.setExtraOffset(soundTrack3.leftPadding - startFrames);
                        }
                        AudioTimeline soundTrack3 = layout.getSoundTrack();
                        kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack3);
                        // applyTrimState receives the track after the new trims are added and
                        // before trimming mode is cancelled.
                        fragment.applyTrimState(soundTrack3);
                        fragment.cancelTrimming();
                    }
                    // Auto scrolling is switched back on only when an audio editor exists, whether
                    // or not a marker was present.
                    if (fragment.getMainActivity().getViewModel().audioEditor != null) {
                        ow binding = fragment.binding;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                        ((SoundTrackLayout) binding.t).autoScrollEnabled = true;
                    }
                    // The view model is notified on every mode-0 run, with or without a marker.
                    fragment.getMainActivity().getViewModel().notifyChanged();
                    return;
                }
            default:
                {
                    int initialState = AudioTrimmerFragment.INITIAL_STATE;
                    fragment.getClass();
                    AudioTimeline timeline = layout.soundTrack;
                    // Conversion needs a track, a marker and at least one filter; otherwise only
                    // the closing refresh runs.
                    if (timeline != null && timeline.filterWithMarker != null && timeline.allFilters.size() != 0) {
                        layout.removeVisibleFilters();
                        AudioTimeline timeline1 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline1);
                        AudioTimeline timeline2 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline2);
                        filters.Filter marker = timeline2.filterWithMarker;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(marker);
                        // Unlike mode 0, overlaps are resolved with the second argument true, and
                        // the returned list is not kept.
                        timeline1.applyOverlap(marker, true);
                        AudioTimeline timeline3 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline3);
                        ArrayList allFilters = timeline3.allFilters;
                        AudioTimeline timeline4 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline4);
                        filters.Filter filterToReplace = timeline4.filterWithMarker;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(allFilters, "<this>");
                        // The marker is expected to be in allFilters, because indexOf returns -1
                        // otherwise and remove(-1) throws IndexOutOfBoundsException.
                        int filterToReplaceIdx = allFilters.indexOf(filterToReplace);
                        AudioTimeline timeline5 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline5);
                        Object removed = timeline5.allFilters.remove(filterToReplaceIdx);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(removed, "soundTrack!!.filters.removeAt(filterToReplaceIdx)");
                        filters.Filter original = (filters.Filter) removed;
                        int start = original.start;
                        int end = original.end;
                        // The range, id, trims, children and link fields are copied so the new
                        // TrimFilter takes the removed filter's place.
                        filters.Filter replacement = new filters.TrimFilter(start, end);
                        replacement.start = start;
                        replacement.end = end;
                        replacement.id = original.id;
                        replacement.trimStart = original.trimStart;
                        replacement.trimEnd = original.trimEnd;
                        replacement.children = original.children;
                        replacement.overlappedBy = original.overlappedBy;
                        replacement.replacement = original.replacement;
                        replacement.original = original.original;
                        replacement.markerPos = original.markerPos;
                        AudioTimeline timeline6 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline6);
                        // Filters whose replacement was the removed filter are redirected to the
                        // new one.
                        for (filters.Filter filter : (ArrayList<filters.Filter>) timeline6.allFilters) {
                            if (filter.replacement == original) {
                                filter.replacement = replacement;
                            }
                        }
                        // Clears the removed filter's own original link.
                        original.original = null;
                        AudioTimeline timeline8 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline8);
                        // The visible list is rebuilt from allFilters, and the new filter is then
                        // added through addFilter rather than inserted at the removed index.
                        timeline8.rebuildVisibleFilters();
                        layout.addFilter(replacement);
                        AudioTimeline timeline9 = layout.soundTrack;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(timeline9);
                        timeline9.filterWithMarker = null;
                    }
                    AudioTimeline soundTrack = layout.getSoundTrack();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack);
                    ArrayList allFilters = soundTrack.allFilters;
                    if (allFilters.size() > 0) {
                        // lastFilter is whatever filter ends allFilters after addFilter. On an
                        // empty list it stays null, and no selection undo step is pushed.
                        lastFilter = (filters.Filter) allFilters.get(allFilters.size() - 1);
                    }
                    fragment.getMainActivity();
                    MainActivity.releaseAll(fragment.getMainActivity().getViewModel().pendingSubtitles);
                    fragment.updateUndoRedoItems();
                    if (lastFilter != null) {
                        MainActivity activity1 = fragment.getMainActivity();
                        MainActivity activity2 = fragment.getMainActivity();
                        kotlin.jvm.internal.Intrinsics.checkNotNull(layout.getSoundTrack());
                        // Records the selection of that filter as its own undo step, after the
                        // subtitle release.
                        activity1.pushUndoAction(new app.undo.SelectFilterAction(activity2, lastFilter, 0));
                        fragment.updateUndoRedoItems();
                    }
                    AudioTimeline soundTrack1 = layout.getSoundTrack();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack1);
                    fragment.applyTrimState(soundTrack1);
                    if (lastFilter != null) {
                        // Scrolls so that lastFilter.start is in view, after the trim state has
                        // been applied.
                        layout.ensureVisible(lastFilter.start);
                    }
                    fragment.cancelTrimming();
                    if (fragment.getMainActivity().getViewModel().audioEditor != null) {
                        ow binding = fragment.binding;
                        kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                        ((SoundTrackLayout) binding.t).autoScrollEnabled = true;
                    }
                    fragment.getMainActivity().getViewModel().notifyChanged();
                    return;
                }
        }
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (mode) {
            case 0:
                runAction();
                return unit;
            default:
                runAction();
                return unit;
        }
    }

    public TrimmerActionTask(AudioTrimmerFragment fragment, SoundTrackLayout layout, int mode) {
        // An arity of 0 matches Function0, since the task takes no arguments.
        super(0);
        this.mode = mode;
        this.fragment = fragment;
        this.layout = layout;
    }
}
