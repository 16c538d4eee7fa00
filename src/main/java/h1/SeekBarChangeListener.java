package h1;

import android.widget.SeekBar;

import app.media.PlaybackController;
import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.myviews.SoundTrackLayout;

/**
 * App seek-bar listener that R8 merged under this name. Kind 2: the audio trimmer's zoom slider
 * (TrimmerClickListener, progress 0..4, inverted against the zoom level). Kind 3: the audio
 * trimmer's position bar (progress in milliseconds); dragging it stops playback and moves the
 * position.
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
        if (kind == 2) {
            SoundTrackLayout layout = (SoundTrackLayout) ((AudioTrimmerFragment) target).binding.t;
            if (fromUser && layout.getWaveformReady()) {
                layout.setZoomLevel(4 - progress);
            }
        } else if (fromUser) {
            ((PlaybackController) target).setPosition(progress / 1000.0F);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (kind == 2) {
            return;
        }
        PlaybackController controller = (PlaybackController) target;
        if (controller.isPlaying()) {
            controller.stop(() -> kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
