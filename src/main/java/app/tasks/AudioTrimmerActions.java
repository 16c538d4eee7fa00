/*
 * Bundles four no-argument actions for the audio trimmer screen, with the kind given at
 * construction choosing which one runs. Kind 0 replaces the timeline's filters with the fragment's
 * pendingTrims and refreshes the views. Kind 1 compares the live filters with pendingTrims and
 * either hands a new kind-0 action to q1_2.P or refreshes the menu. Kind 2 undoes, and any other
 * kind redoes, by moving UndoTask objects between the view model's pendingThumbnails and
 * pendingSubtitles lists, which act as two stacks. invoke runs runAction for every kind and
 * returns Unit.
 */
package app.tasks;

import app.audio.playback.AudioTimeline;
import kotlin.Unit;
import checks.Preconditions;
import com.google.android.gms.internal.ads.ow;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import filters.Filter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import undo.UndoTask;

import java.util.ArrayList;

public final class AudioTrimmerActions extends Lambda implements Function0 {
    /**
     * Selects the branch of runAction; every value other than 0, 1 and 2 takes the redo branch.
     */
    public final int kind;
    /**
     * Source of pendingTrims, binding and the main activity for every branch.
     */
    public final AudioTrimmerFragment fragment;

    public AudioTrimmerActions(AudioTrimmerFragment audioTrimmerFragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = audioTrimmerFragment;
    }

    public final void runAction() {
        int kind = this.kind;
        AudioTrimmerFragment audioTrimmerFragment = this.fragment;
        // Starts true and is cleared only by kind 1, and only when the sizes match and every
        // element compares equal, so a size mismatch keeps it true without any element being
        // checked.
        boolean changed = true;
        switch (kind) {
            case 0:
                int initialState = AudioTrimmerFragment.INITIAL_STATE;
                AudioTimeline audioTimeline = audioTrimmerFragment.getMainActivity().getViewModel().audioEditor;
                Preconditions.checkNotNull(audioTimeline);
                // Clearing first means the result holds exactly the pendingTrims elements in their
                // order, with no filters left over from before.
                audioTimeline.allFilters.clear();
                AudioTimeline audioTimeline2 = audioTrimmerFragment.getMainActivity().getViewModel().audioEditor;
                Preconditions.checkNotNull(audioTimeline2);
                audioTimeline2.allFilters.addAll(audioTrimmerFragment.pendingTrims);
                ow binding = audioTrimmerFragment.binding;
                Preconditions.checkNotNull(binding);
                SoundTrackLayout soundTrackLayout = (SoundTrackLayout) binding.t;
                Preconditions.checkExpressionValue(soundTrackLayout, "binding.voiceTrackLayout");
                AudioTimeline audioTimeline3 = soundTrackLayout.soundTrack;
                Preconditions.checkNotNull(audioTimeline3);
                // The visible filters are rebuilt before the two refresh calls, so the waveform
                // and filter views redraw from the rebuilt state.
                audioTimeline3.rebuildVisibleFilters();
                soundTrackLayout.refreshWaveform();
                soundTrackLayout.refreshFilterViews();
                AudioTimeline audioTimeline4 = audioTrimmerFragment.getMainActivity().getViewModel().audioEditor;
                Preconditions.checkNotNull(audioTimeline4);
                audioTrimmerFragment.applyTrimState(audioTimeline4);
                audioTrimmerFragment.getMainActivity().clearGlideMemory();
                return;
            case 1:
                int initialStateCheck = AudioTrimmerFragment.INITIAL_STATE;
                AudioTimeline audioTimeline5 = audioTrimmerFragment.getMainActivity().getViewModel().audioEditor;
                Preconditions.checkNotNull(audioTimeline5);
                ArrayList filters = audioTimeline5.allFilters;
                // Example: a live list [A,B] against pendingTrims [A,B] gives changed=false; [A,B]
                // against [A,C] breaks at index 1 with changed still true; [A] against [A,B] skips
                // the loop entirely.
                int size = filters.size();
                ArrayList prevFilters = audioTrimmerFragment.pendingTrims;
                // Any difference in count or content counts as a change
                if (size == prevFilters.size()) {
                    int index = 0;
                    while (true) {
                        if (index >= size) {
                            changed = false;
                            break;
                        }
                        Object obj = filters.get(index);
                        Preconditions.checkExpressionValue(obj, "soundTrack.filters[i]");
                        Filter filter = (Filter) obj;
                        Object obj2 = prevFilters.get(index);
                        Preconditions.checkExpressionValue(obj2, "prevFilters[i]");
                        // Pairs are compared position by position with Preconditions.areEqual, so
                        // the same filters in a different order still count as a change.
                        if (!Preconditions.areEqual(filter, (Filter) obj2)) {
                            break;
                        } else {
                            index++;
                        }
                    }
                }
                // On a change, refreshMenuState is not called here; instead a kind-0 action goes
                // with the discard_changes_quest string to q1_2.P, and running that action would
                // copy pendingTrims back into the timeline.
                if (changed) {
                    MainActivity mainActivity = audioTrimmerFragment.getMainActivity();
                    AudioTrimmerActions audioTrimmerActions = new AudioTrimmerActions(audioTrimmerFragment, 0);
                    com.google.android.gms.internal.play_billing.q1_2.P(mainActivity, null, R.string.discard_changes_quest, null, null, audioTrimmerActions, null, null, 237);
                    return;
                }
                audioTrimmerFragment.refreshMenuState();
                return;
            case 2:
                MainActivity undoActivity = audioTrimmerFragment.getMainActivity();
                // With an empty pendingThumbnails the lists are left alone, but
                // updateUndoRedoItems still runs below.
                if (!undoActivity.getViewModel().pendingThumbnails.isEmpty()) {
                    // Removing the last element makes pendingThumbnails a stack, so the most
                    // recently added task is undone first.
                    Object remove = undoActivity.getViewModel().pendingThumbnails.remove(undoActivity.getViewModel().pendingThumbnails.size() - 1);
                    Preconditions.checkExpressionValue(remove, "vm.undoTasks.removeAt(vm.undoTasks.size - 1)");
                    UndoTask undoTask = (UndoTask) remove;
                    undoTask.undo();
                    // After undo the task is pushed onto pendingSubtitles, which the redo branch
                    // pops, so undo followed by redo puts the same task back on pendingThumbnails.
                    undoActivity.getViewModel().pendingSubtitles.add(undoTask);
                    BaseFragment currentFragment = undoActivity.currentFragment;
                    // The activity's current fragment, not the stored one, gets applyTrimState,
                    // and only when it is an AudioTrimmerFragment; otherwise that call is skipped.
                    if (!(currentFragment instanceof AudioTrimmerFragment)) {
                        currentFragment = null;
                    }
                    AudioTrimmerFragment audioTrimmerFragment2 = (AudioTrimmerFragment) currentFragment;
                    if (audioTrimmerFragment2 != null) {
                        AudioTimeline audioTimeline6 = undoActivity.getViewModel().audioEditor;
                        Preconditions.checkNotNull(audioTimeline6);
                        audioTrimmerFragment2.applyTrimState(audioTimeline6);
                    }
                }
                audioTrimmerFragment.updateUndoRedoItems();
                return;
            default:
                MainActivity redoActivity = audioTrimmerFragment.getMainActivity();
                // Mirror of the undo branch: it pops the last task from pendingSubtitles, calls
                // redo and pushes the task back onto pendingThumbnails.
                if (!redoActivity.getViewModel().pendingSubtitles.isEmpty()) {
                    Object remove2 = redoActivity.getViewModel().pendingSubtitles.remove(redoActivity.getViewModel().pendingSubtitles.size() - 1);
                    Preconditions.checkExpressionValue(remove2, "vm.redoTasks.removeAt(vm.redoTasks.size - 1)");
                    UndoTask redoTask = (UndoTask) remove2;
                    redoTask.redo();
                    redoActivity.getViewModel().pendingThumbnails.add(redoTask);
                    BaseFragment currentFragment2 = redoActivity.currentFragment;
                    if (!(currentFragment2 instanceof AudioTrimmerFragment)) {
                        currentFragment2 = null;
                    }
                    AudioTrimmerFragment audioTrimmerFragment3 = (AudioTrimmerFragment) currentFragment2;
                    if (audioTrimmerFragment3 != null) {
                        AudioTimeline audioTimeline7 = redoActivity.getViewModel().audioEditor;
                        Preconditions.checkNotNull(audioTimeline7);
                        audioTrimmerFragment3.applyTrimState(audioTimeline7);
                    }
                }
                audioTrimmerFragment.updateUndoRedoItems();
                return;
        }
    }

    @Override
    public final Object invoke() {
        // Every case calls runAction, which does its own switch on kind, and each one returns
        // Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                runAction();
                return Unit.INSTANCE;
            case 1:
                runAction();
                return Unit.INSTANCE;
            case 2:
                runAction();
                return Unit.INSTANCE;
            default:
                runAction();
                return Unit.INSTANCE;
        }
    }
}
