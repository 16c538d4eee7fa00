package h1;

import android.widget.SeekBar;

import app.media.PlaybackController;

/**
 * App seek-bar listener that R8 merged under this name. Kind 3: the audio trimmer's position bar
 * (progress in milliseconds); dragging it stops playback and moves the position.
 */
public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final Object target;
    public final int kind;

    public SeekBarChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            ((PlaybackController) target).setPosition(progress / 1000.0F);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        PlaybackController controller = (PlaybackController) target;
        if (controller.isPlaying()) {
            controller.stop(() -> kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
