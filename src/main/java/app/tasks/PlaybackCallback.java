/*
 * Callback shared by playback position updates and a result/complete listener, routing each call
 * by kind to the target object given at construction. For position updates, kind 0 treats the
 * target as the main fragment and moves the subtitles and playback bookkeeping; other kinds treat
 * it as a playback controller. For results, kind 0 forwards to a wrapped CoinsListener, while
 * other kinds store a number in MainActivity's static field and notify the activity.
 */
package app.tasks;

import app.audio.playback.AudioTimeline;
import app.media.PlaybackController;
import app.media.PlaybackController2;
import app.soundtrack.TrackPositionListener;
import auth.drive.CoinsListener;

import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SubtitlesView;
import com.pellania.melrarel.MainActivity;

public final class PlaybackCallback implements TrackPositionListener, CoinsListener {
    public final int kind;
    public final Object target;

    public void updateSubtitles(float positionSec) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                MainFragment fragment = (MainFragment) target;
                AudioTimeline timeline = fragment.getMainActivity().getSession().audioEditor;
                int index = timeline.playbackPixels;
                AudioTimeline timelineForOffset = fragment.getMainActivity().getSession().audioEditor;
                AudioTimeline timelineForStart = fragment.getMainActivity().getSession().audioEditor;
                // The offset is the position measured from the timeline's start sample, e.g. 12.5
                // s with a start at 2.5 s gives 10 s.
                float offset = positionSec - timelineForOffset.samplesToSeconds(timelineForStart.startSample);
                // Positions at or past the controller's duration are ignored, so nothing is
                // selected or redrawn.
                if (offset < fragment.getPlaybackController().duration) {
                    fragment.selectLine(index);
                    PlaybackController2 controller = fragment.getPlaybackController();
                    PlaybackController2.currentTime = offset;
                    // The cast truncates, e.g. 10.0004 s gives 10000 ms; the stored maximum only
                    // ever grows.
                    int millis = (int) (offset * 1000);
                    if (millis > controller.maxPositionMs) {
                        controller.maxPositionMs = millis;
                        controller.updateMaxPosition(millis / 1000.0F, true, false);
                    }
                    SubtitlesView subtitlesView = fragment.getPlayerView().getSubtitlesView();
                    subtitlesView.playheadPosition = index;
                    subtitlesView.invalidate();
                }
                return;
            }
            default: {
                PlaybackController controller = (PlaybackController) target;
                controller.position = positionSec;
                controller.applyPosition();
                controller.redraw();
                return;
            }
        }
    }

    @Override
    public void onResult(String error) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                CoinsListener listener = (CoinsListener) target;
                // A null wrapped listener makes the call a no-op.
                if (listener != null) {
                    listener.onResult(error);
                }
                return;
            }
            default:
                // A null or empty result leaves the previous number in place; a non-numeric one
                // makes parseInt throw before the activity is notified.
                if (error != null && error.length() > 0) {
                    int number = Integer.parseInt(error);
                    MainActivity.selectedNumber = number;
                }
                ((MainActivity) target).onNumberSelected();
                return;
        }
    }

    @Override
    public void onComplete() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                CoinsListener listener = (CoinsListener) target;
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }
            default: {
                // Completion only resets the shared number to 0; the activity is not notified.
                MainActivity.selectedNumber = 0;
                return;
            }
        }
    }

    public PlaybackCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
