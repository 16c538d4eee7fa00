/*
 * Deferred seek actions that hold a float and a target whose type depends on the kind. Kind 0
 * moves an AudioTrimmerFragment's audioPlayer and toggles playback. Kind 1 seeks the MainFragment
 * player relative to the audio timeline's start. Kind 2, which the RulerDecimal constructor sets,
 * scrolls that ruler so the value sits at its centre. invoke runs execute for every kind.
 */
package app.tasks;

import android.widget.OverScroller;

import app.audio.playback.AudioTimeline;
import kotlin.Unit;
import checks.Preconditions;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.RulerDecimal;
import com.pellania.melrarel.EditorViewModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.media.PlaybackController;

public final class RulerSeekAction extends Lambda implements Function0 {
    /**
     * Cast in execute according to kind, so the kind has to match the class of the target.
     */
    public final Object target;
    public final float value;
    public final int kind;

    /**
     * Always kind 2, the ruler branch.
     */
    public RulerSeekAction(float value, RulerDecimal rulerDecimal) {
        super(0);
        this.kind = 2;
        this.value = value;
        this.target = rulerDecimal;
    }

    public RulerSeekAction(BaseFragment baseFragment, float value, int kind) {
        super(0);
        this.kind = kind;
        this.target = baseFragment;
        this.value = value;
    }

    public final void execute() {
        int kind = this.kind;
        float value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                PlaybackController audioPlayer = ((AudioTrimmerFragment) target).audioPlayer;
                if (audioPlayer == null) {
                    Preconditions.throwUninitialized("audioPlayer");
                    throw null;
                }
                audioPlayer.position = value;
                audioPlayer.togglePlayback();
                return;
            case 1:
                MainFragment mainFragment = (MainFragment) target;
                EditorViewModel viewModel = mainFragment.getMainActivity().getViewModel();
                AudioTimeline audioTimeline = viewModel.audioEditor;
                Preconditions.checkNotNull(audioTimeline);
                AudioTimeline audioTimeline2 = viewModel.audioEditor;
                Preconditions.checkNotNull(audioTimeline2);
                // Subtracting the start sample's time gives a position within the trimmed part;
                // for example, value 12.5 with a start at 2.0 gives 10.5, which reaches
                // updateSegments as 10,500,000.
                float samplesToSeconds = value - audioTimeline.samplesToSeconds(audioTimeline2.startSample);
                mainFragment.getMainActivity().updateSegments((long) (samplesToSeconds * 1000000));
                // The sign test uses the raw value, not the offset, so only a negative value
                // resets the player; a value between 0 and the start time goes on to seek with a
                // negative offset.
                if (value < 0.0f) {
                    mainFragment.getPlayer().reset();
                    return;
                } else if (mainFragment.pendingTask) {
                    mainFragment.getPlayer().seekPending(samplesToSeconds);
                    return;
                } else {
                    mainFragment.getPlayer().seekTo(samplesToSeconds, true, true);
                    return;
                }
            default:
                RulerDecimal rulerDecimal = (RulerDecimal) target;
                // Example: valueScale 10, value 2.5, minValue 0, valueStep 5, pixelsPerStep 20 and
                // width 400 give scaledValue 25, steps 5 and scrollX 100 - 200 = -100; integer
                // division truncates, so 27 also gives 5 steps.
                int scaledValue = (int) (rulerDecimal.valueScale * value);
                OverScroller overScroller = rulerDecimal.scroller;
                Preconditions.checkNotNull(overScroller);
                // Any fling in progress is stopped and the snap flags cleared, so they do not
                // overwrite the scroll position set below.
                overScroller.forceFinished(true);
                rulerDecimal.snapping = false;
                rulerDecimal.snapPending = false;
                int steps = (scaledValue - rulerDecimal.minValue) / rulerDecimal.valueStep;
                // Scroll so that the value lands in the middle of the ruler
                rulerDecimal.scrollX = (steps * rulerDecimal.pixelsPerStep) - (rulerDecimal.getMeasuredWidth() / 2);
                // The listener receives the unscaled value, not scaledValue.
                Function2 onVisibleValueChanged = rulerDecimal.getOnVisibleValueChanged();
                if (onVisibleValueChanged != null) {
                    onVisibleValueChanged.invoke(rulerDecimal, Float.valueOf(value));
                }
                rulerDecimal.invalidate();
                return;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                execute();
                return Unit.INSTANCE;
            case 1:
                execute();
                return Unit.INSTANCE;
            default:
                execute();
                return Unit.INSTANCE;
        }
    }
}
