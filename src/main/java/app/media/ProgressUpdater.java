/*
 * Runnable that refreshes one playback control of a PlaybackController2, chosen by kind. Kind 0
 * writes the current time as minutes and seconds into the time text. Any other kind copies the
 * controller's seekProgress into the seek bar. It sets views, so it must run on the UI thread.
 */
package app.media;

import android.widget.SeekBar;

import com.pellania.melrarel.MyTextView;

import checks.Preconditions;
import kotlin.math.MathKt;

import java.util.Arrays;
import java.util.Locale;

public final class ProgressUpdater implements Runnable {
    public final int kind;
    public final PlaybackController2 controller;

    public ProgressUpdater(PlaybackController2 this$0, int i2) {
        this.kind = i2;
        this.controller = this$0;
    }

    @Override
    public final void run() {
        int i2 = kind;
        PlaybackController2 playbackController = controller;
        switch (i2) {
            case 0:
                Preconditions.checkNotNullParameter(playbackController, "this$0");
                // Rounds playbackTime and splits it by 60, e.g. 125.6 gives 2 and 6.
                int currentSeconds = MathKt.roundToInt(PlaybackController2.currentTime) / 60;
                // Both parts round the same value, so 59.6 s shows 1:00 rather than 0:60.
                int seconds = MathKt.roundToInt(PlaybackController2.currentTime) % 60;
                MyTextView myTextView = (MyTextView) playbackController.binding().timeText;
                // ENGLISH keeps ASCII digits on any device locale. %02d pads seconds, so 2 and 6
                // show as "2:06".
                String str = String.format(Locale.ENGLISH, "%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(currentSeconds), Integer.valueOf(seconds)}, 2));
                Preconditions.checkNotNullExpressionValue(str, "format(locale, format, *args)");
                myTextView.setText(str);
                return;
            default:
                Preconditions.checkNotNullParameter(playbackController, "this$0");
                ((SeekBar) playbackController.binding().seekBar).setProgress(playbackController.seekProgress);
                return;
        }
    }
}
